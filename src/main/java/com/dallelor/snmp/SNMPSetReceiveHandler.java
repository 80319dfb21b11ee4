/*
 * Turns JSON requests of message type 3002 into SNMPv1 set-request PDUs sent over UDP.
 * messageReceived reads host, port, oid, type and value and builds one SNMP object from them. It
 * passes that object to send, which wraps it in a single variable binding and uses the inherited
 * PDUSender path to encode and transmit it. Failures inside send are logged, not thrown.
 */
package com.dallelor.snmp;

import com.lanlarex.common.logging.AppLog;
import com.lanlarex.common.messagepump.MessagePumpListener;
import com.dallelor.snmp.objects.SNMPInteger;
import com.dallelor.snmp.objects.SNMPNull;
import com.dallelor.snmp.objects.SNMPObject;
import com.dallelor.snmp.objects.SNMPObjectIdentifier;
import com.dallelor.snmp.objects.SNMPOctetString;
import com.dallelor.snmp.objects.SNMPVarBindings;
import com.dallelor.snmp.objects.SNMPVariablePair;
import com.dallelor.snmp.objects.requests.SNMPSetRequest;
import com.dallelor.system.SystemMsg;

import java.net.InetAddress;
import java.util.Json;

public class SNMPSetReceiveHandler extends PDUSender implements MessagePumpListener {
   
   public SNMPSetReceiveHandler() {
      super(Agent.SNMP_PORT);
   }

   @Override
   public void messageReceived(SystemMsg msg) {
      // message type used for snmp set requests
      if (3002 == msg.type) { 
         Json json = new Json(new String(msg.msg));
         
         System.out.println("msg: " + msg.type + " = " + json);
         
         String host = null;
         // -1 marks a port absent from the JSON; send replaces it with Agent.SNMP_PORT.
         int port = -1;
         String communityName;

         if (json.containsKey("host")) {
            host = json.getString("host");
         }
         
         if (json.containsKey("port")) {
            port = json.getInt("port"); 
         }
         
         // The community sent is always private, and the JSON has no key for it.
         communityName = "private";
         if (null == communityName) {
            communityName = "public"; 
         }
       
         String id = json.getString("oid");
         
         String type = json.getString("type");
         String value = json.getString("value");
         
         // An unknown or missing type produces an SNMPNull. An integer value that does not parse
         // throws NumberFormatException out of messageReceived, since nothing here catches it.
         SNMPObject object = new SNMPNull();
         if ("string".equalsIgnoreCase(type)) {
            object = new SNMPOctetString(value);
         } else if ("integer".equalsIgnoreCase(type)) {
            object = new SNMPInteger(Integer.parseInt(value));
         }
         
         
         SNMPObjectIdentifier oid = new SNMPObjectIdentifier(id);
         
         send(oid, object, host, port, communityName);
      }
   }

   public void send(SNMPObjectIdentifier oid, SNMPObject snmpObject, String host, int port, String communityName) {
      try {
         // A missing host is thrown and then caught by the catch below, so it is only logged.
         if (null == host) {
            throw new RuntimeException("Host not defined in SNMP Set Receive Handler");
         }
         
         if (-1 == port) {
            port = Agent.SNMP_PORT;
         }

         // A host name that does not resolve makes getByName throw UnknownHostException, which the
         // catch below logs.
         InetAddress hostAddress = InetAddress.getByName(host);
         if (hostAddress != null) {
            SNMPVarBindings varBindList = new SNMPVarBindings();

            varBindList.addPair(new SNMPVariablePair(oid, snmpObject));

            SNMPSetRequest pdu = new SNMPSetRequest(varBindList);

            // This overload sends with version 0, which PDUSender documents as SNMPv1.
            send(hostAddress, port, communityName, pdu);

            System.out.println("set-request sent to " + hostAddress);
         }
      } catch (Exception ex) {
         AppLog.error("Error sending trap", ex);
      }
   }

}
