package com.dallelor.snmp;

import com.lanlarex.common.debug.DEBUG;
import com.lanlarex.common.iolog.DigitalInputsIoLogMonitor;
import com.lanlarex.common.iolog.IoChannelEvent;
import com.lanlarex.common.iolog.IoChannelLogListener;
import com.lanlarex.common.iolog.RelayOutputsIoLogMonitor;
import com.lanlarex.common.logging.AppLog;
import com.lanlarex.common.messagepump.MessagePumpEngine;
import com.lanlarex.common.system.Application;
import com.lanlarex.common.system.ApplicationWatchdog;
import com.lanlarex.common.utils.ApplicationUtils;
import com.dallelor.snmp.objects.SNMPObjectIdentifier;
import com.dallelor.snmp.objects.SNMPOctetString;
import com.dallelor.snmp.objects.SNMPRequestPDU;
import com.dallelor.snmp.objects.SNMPVarBindings;
import com.dallelor.snmp.objects.SNMPVariablePair;
import com.dallelor.snmp.objects.exceptions.SNMPBadValueException;
import com.dallelor.system.JANOS;

import java.net.SocketException;
import java.util.Vector;

/**
 * SNMP agent entry point. It answers manager get and get-next requests from SNMPStore, and it
 * sends traps when digital inputs or relay outputs change.
 */
public class SnmpMain implements AgentInterface
{
   private TrapSender _trapSender;


   public static void main(String[] args)
   {
      try
      {
         AssemblyInfo assemblyInfo = new AssemblyInfo();

         Application.init(assemblyInfo);

         // only one instance of the Snmp demon should be
         // running on an EX at a time
         ApplicationUtils.exitOnDuplicateInstance(assemblyInfo.getName());

         ApplicationWatchdog applicationWatchdog = new ApplicationWatchdog(0);
         applicationWatchdog.start();

         SnmpMain snmpMain = new SnmpMain();
         snmpMain.init();
      }
      catch (Exception ex)
      {
         ex.printStackTrace();
      }
   }

   /**
    * Startup order matters. The store is initialised before any listener can index SYSTEM_INPUTS
    * or SYSTEM_OUTPUTS, and the trap sender exists before the IO monitors start calling it. Only
    * SocketException and InterruptedException are caught, and startup stops at the first one.
    */
   public void init()
   {
      try
      {
         SNMPStore.init();

         //read snmp configuration
         Config.init();

         //create the trap sender
         _trapSender = new TrapSender();

         DigitalInputsIoLogMonitor digitalInputsIoLogMonitor = new DigitalInputsIoLogMonitor();

         digitalInputsIoLogMonitor.addIoChannelLogEventListener(new IoChannelLogListener()
         {
            @Override
            public void onIoChannelEvent(IoChannelEvent ioEvent)
            {
               //look at system mask
               String regTrapConfigKey = "IO/Inputs/SnmpTrapMask";
               // Bit 0 of the system-wide mask turns traps on for every input channel. A missing
               // key reads as 0.
               int trapConfigMask = JANOS.getRegistryInt(regTrapConfigKey, 0);

               //look at input config
               regTrapConfigKey = "IO/Inputs/din" + ioEvent.Channel + "/SnmpTrap";
               // This is the per-channel switch; a missing key reads as false. Either this key or
               // the mask bit is enough to send.
               boolean enabled = JANOS.getRegistryBoolean(regTrapConfigKey, false);
               enabled |= (trapConfigMask & 1) == 1;

               // Channel numbers are 1-based: channel 1 uses SYSTEM_INPUTS[0] and OID suffix .1.
               if (enabled)
               {
                  // Send the Trap
                  SnmpMain.this._trapSender.sendTrap(
                          new SNMPObjectIdentifier(SNMPStore.INPUTS + ".1.2." + ioEvent.Channel),
                          SNMPStore.SYSTEM_INPUTS[ioEvent.Channel - 1],
                          "public");
               }
            }
         });

         digitalInputsIoLogMonitor.start();

         RelayOutputsIoLogMonitor relayOutputsIoLogMonitor = new RelayOutputsIoLogMonitor();

         relayOutputsIoLogMonitor.addIoChannelLogEventListener(new IoChannelLogListener()
         {
            @Override
            public void onIoChannelEvent(IoChannelEvent ioEvent)
            {
               //look at system mask
               String regTrapConfigKey = "IO/Outputs/SnmpTrapMask";
               // Bit 0 of the system-wide mask turns traps on for every relay output. A missing
               // key reads as 0.
               int trapConfigMask = JANOS.getRegistryInt(regTrapConfigKey, 0);

               //look at output config
               regTrapConfigKey = "IO/Outputs/rout" + ioEvent.Channel + "/SnmpTrap";
               boolean enabled = JANOS.getRegistryBoolean(regTrapConfigKey, false);
               enabled |= (trapConfigMask & 1) == 1;

               // Channel numbers are 1-based: channel 1 uses SYSTEM_OUTPUTS[0] and OID suffix .1.
               if (enabled)
               {
                  // Send the Trap
                  SnmpMain.this._trapSender.sendTrap(
                          new SNMPObjectIdentifier(SNMPStore.OUTPUTS + ".1.2." + ioEvent.Channel),
                          SNMPStore.SYSTEM_OUTPUTS[ioEvent.Channel - 1],
                          "public");
               }
            }
         });

         relayOutputsIoLogMonitor.start();

         // Manager requests received by the agent come back to this instance through
         // processGetRequest and processGetNextRequest.
         Agent agent = new Agent();

         agent.setAgentInterface(this);

         // start listening on the port
         agent.listen();

         MessagePumpEngine.addListener(new OidReceiveHandler());
         MessagePumpEngine.addListener(new TrapReceiveHandler(_trapSender));
         MessagePumpEngine.addListener(new SNMPSetReceiveHandler());
         MessagePumpEngine.start();

         // Sent once the agent and message pump are running. Nothing goes out unless a trap host
         // is configured.
         sendBootCompleteTrap();

         // Start the module integrator
         ExternalModuleInteregator.start();

         // Sleep indefinitely.
         Thread.sleep(Integer.MAX_VALUE);
      }
      catch (SocketException ex)
      {
         ex.printStackTrace();
      }
      catch (InterruptedException ex)
      {
         ex.printStackTrace();
      }
   }

   private void sendBootCompleteTrap()
   {
      _trapSender.sendTrap(
              new SNMPObjectIdentifier(SNMPStore.JNIOR_INFO_TRAP),
              new SNMPOctetString(JANOS.getSerialNumber()
                      + "; Boot Complete ("
                      + JANOS.getPOR()
                      + ")"), "public");
   }


   // process a get request from a manager
   @Override
   public void processGetRequest(SNMPRequestPDU pdu) throws Exception
   {
      // Fills each requested binding in place with the stored value, so the same PDU carries the
      // answer back.
      if (DEBUG.ON)
      {
         System.out.println("processGetRequest");
      }

      // get the variable bindings in the get request
      SNMPVarBindings varBindings = pdu.getVarBindings();

      // get the enumerated variable bindings
      Vector<SNMPVariablePair> pairs = varBindings.getVariablePairs();

      // for each variable binding provided...
      for (int i = 0; i < pairs.size(); i++)
      {
         try
         {
            // get a variable binding
            SNMPVariablePair pair = pairs.elementAt(i);
            if (DEBUG.ON)
            {
               System.out.println("pair: " + pair);
            }

            // get the OID from the variable binding
            SNMPObjectIdentifier oid = pair.getOID();

            if (DEBUG.ON)
            {
               System.out.println("find: " + oid);
            }

            // try to find the same OID in the local store
            SNMPVariablePair foundPair = SNMPStore.findPair(oid);

            if (DEBUG.ON)
            {
               System.out.println("found: " + foundPair);
            }

            // The error index is 1-based, so a miss on the first binding reports 1. Returning here
            // stops at the first unknown OID: earlier bindings stay filled and later ones stay as
            // sent.
            if (null == foundPair)
            {
               pdu.setErrorIndex(i + 1);
               pdu.setErrorStatus(2); // no such name
               return;
            }

            // found a match, set the value so the manager gets it
            pair.setObject(foundPair.getObject());
         }
         catch (SNMPBadValueException ex)
         {
            // A bad value skips only this binding, and the loop goes on with the next one.
            AppLog.error(ex);
         }
      }
   }

   // process a "get next" request from a manager
   @Override
   public void processGetNextRequest(SNMPRequestPDU pdu, int maxRepetitions) throws Exception
   {
      // For each requested OID, this walks up to maxRepetitions successors, each step starting
      // from the OID just found. All results go into one new binding list in request order.
      if (DEBUG.ON)
      {
         System.out.println("processGetNextRequest: " + maxRepetitions);
      }

      // get the variable bindings in the get next request
      SNMPVarBindings varBindings = pdu.getVarBindings();

      // get the enumerated variable bindings
      Vector<SNMPVariablePair> pairs = varBindings.getVariablePairs();

      // create a response variable bindings
      SNMPVarBindings responseVarBindings = new SNMPVarBindings();

      // put the new variable bindings into the pdu -
      // if we get an error, we'll be returning this pdu, and the
      // bindings will SNTN (same name, totally different number)
      pdu.setVarBindings(responseVarBindings);

      // for each variable binding requested...
      for (int i = 0; i < pairs.size(); i++)
      {
         try
         {
            // get a variable binding
            SNMPVariablePair pair = pairs.elementAt(i);
            if (DEBUG.ON)
            {
               System.out.println("pair: " + pair);
            }

            // get the OID from the variable binding
            SNMPObjectIdentifier oid = pair.getOID();

            // A maxRepetitions of 0 or less adds nothing for this OID.
            for (int j = 0; j < maxRepetitions; j++)
            {
               if (DEBUG.ON)
               {
                  System.out.println("find: " + oid);
               }

               // try to find the next OID in the local store
               SNMPVariablePair foundPair = SNMPStore.findNextPair(oid);

               if (DEBUG.ON)
               {
                  System.out.println("found: " + foundPair);
               }

               if (null == foundPair)
               {
                  // We've hit the end of the MIB. Send the Error index.
                  int pairCount = responseVarBindings.getVariablePairCount();

                  // Points at the count of bindings gathered so far. Status 2 (no such name) is
                  // set only when none were found.
                  pdu.setErrorIndex(pairCount);

                  if (0 == pairCount)
                  {
                     // No such name
                     pdu.setErrorStatus(2);
                  }

                  // Break out of the outer loop.
                  i = pairs.size();
                  // With i set past the end, the outer loop ends once this iteration finishes.
                  break;
               }

               responseVarBindings.addPair(foundPair);
               oid = foundPair.getOID();
            }
         }
         catch (SNMPBadValueException ex)
         {
            AppLog.error(ex);
         }

         // Runs after each requested OID, including the end-of-MIB case, so the error index always
         // ends equal to the number of response bindings.
         int pairCount = responseVarBindings.getVariablePairCount();
         pdu.setErrorIndex(pairCount);
      }
   }
}
