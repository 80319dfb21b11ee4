/*
 * Turns message-pump messages of type 3001 into SNMP traps. Each JSON body carries an OID, a value
 * type and a value, plus an optional host, port and community name. The handler keeps the
 * TrapSender it was given and picks a sendTrap overload based on which destination fields are
 * present.
 */
package com.dallelor.snmp;

import com.lanlarex.common.messagepump.MessagePumpListener;
import com.dallelor.snmp.objects.SNMPInteger;
import com.dallelor.snmp.objects.SNMPNull;
import com.dallelor.snmp.objects.SNMPObject;
import com.dallelor.snmp.objects.SNMPObjectIdentifier;
import com.dallelor.snmp.objects.SNMPOctetString;
import com.dallelor.system.SystemMsg;

import java.util.Json;

public class TrapReceiveHandler implements MessagePumpListener
{
   private final TrapSender _trapSender;

   public TrapReceiveHandler(TrapSender trapSender)
   {
      _trapSender = trapSender;
   }

   @Override
   public void messageReceived(SystemMsg msg)
   {
      // 3001 is the send trap message type
      if (3001 == msg.type)
      {
         Json json = new Json(new String(msg.msg));
         System.out.println("msg: " + msg.type + " = " + json);

         // A null host and a port of -1 mean "not given" and decide which sendTrap overload runs
         // below.
         String host = null;
         int port = -1;
         if (json.containsKey("host"))
            host = json.getString("host");
         if (json.containsKey("port"))
            port = json.getInt("port");

         String communityName = json.getString("community-name");
         // When getString gives null for the community name, "public" is used instead.
         if (null == communityName)
            communityName = "public";

         String id = json.getString("oid");
         String type = json.getString("type");
         String value = json.getString("value");

         // Any type other than "string" or "integer" sends an SNMPNull. A non-numeric integer
         // value makes Integer.parseInt throw NumberFormatException, which is not caught here.
         SNMPObject object = new SNMPNull();
         if ("string".equalsIgnoreCase(type))
            object = new SNMPOctetString(value);
         else if ("integer".equalsIgnoreCase(type))
            object = new SNMPInteger(Integer.parseInt(value));

         SNMPObjectIdentifier oid = new SNMPObjectIdentifier(id);

         // With host and port, both are used. With only a host, port 162 applies. With no host,
         // the configured trap host is used.
         if (null != host)
         {
            if (-1 != port)
               _trapSender.sendTrap(oid, object, host, port, communityName);
            else
               _trapSender.sendTrap(oid, object, host, communityName);
         }
         else
            _trapSender.sendTrap(oid, object, communityName);
      }
   }
}
