/*
 * Builds and sends SNMP traps through PDUSender, which it opens with port 162. The sendTrap
 * overloads narrow toward the full form. No host means the configured trap host, and a host
 * without a port means port 162. The full form wraps the OID and value as a single var-binding
 * inside an SNMPTrapPDU before calling send.
 */
package com.dallelor.snmp;

import com.lanlarex.common.logging.AppLog;
import com.dallelor.snmp.objects.SNMPInteger;
import com.dallelor.snmp.objects.SNMPIpAddress;
import com.dallelor.snmp.objects.SNMPObject;
import com.dallelor.snmp.objects.SNMPObjectIdentifier;
import com.dallelor.snmp.objects.SNMPTrapPDU;
import com.dallelor.snmp.objects.SNMPVarBindings;
import com.dallelor.snmp.objects.SNMPVariablePair;

import java.net.InetAddress;
import java.net.SocketException;

public class TrapSender extends PDUSender
{
   public final static int SNMP_TRAP_PORT = 162;

   public TrapSender() throws SocketException
   {
      super(SNMP_TRAP_PORT);
   }

   public void sendTrap(SNMPObjectIdentifier oid, SNMPObject snmpObject, String communityName)
   {
      String trapHost = Config.getTrapHost();

      if (null != trapHost && ! "0.0.0.0".equals(trapHost))
         sendTrap(oid, snmpObject, trapHost, communityName);
   }

   public void sendTrap(SNMPObjectIdentifier oid, SNMPObject snmpObject, String host, String communityName)
   {
      sendTrap(oid, snmpObject, host, SNMP_TRAP_PORT, communityName);
   }

   public void sendTrap(SNMPObjectIdentifier oid, SNMPObject snmpObject, String host, int port, String communityName)
   {
      try
      {
         InetAddress trapHostAddress = InetAddress.getByName(host);

         if (trapHostAddress != null)
         {
            // create a var-bind list for the trap
            SNMPVarBindings varBindList = new SNMPVarBindings();
            // the varbind as an oid/obj pair
            varBindList.addPair(new SNMPVariablePair(oid,snmpObject));

            // The same OID serves as the enterprise field and as the var-binding name. The agent
            // address is this host's local address. Generic trap 6 is the SNMPv1
            // enterprise-specific code, with specific trap 0. The time stamp is
            // SNMPStore.SYSTEM_UPTIME.
            SNMPTrapPDU pdu = new SNMPTrapPDU(oid, new SNMPIpAddress(InetAddress.getLocalHost().getHostAddress()), new SNMPInteger(6), new SNMPInteger(0), SNMPStore.SYSTEM_UPTIME, varBindList);

            // have the PDU sender send the trap PDU
            send(trapHostAddress, port, communityName, pdu);

            System.out.println("trap sent to " + trapHostAddress);
         }
      }
      catch (Exception ex)
      {
         // Lookup and send failures are only logged, so callers such as the IO event listeners
         // never see an exception.
         AppLog.error("Error sending trap", ex);
      }
   }
}
