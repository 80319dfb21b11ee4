/*
 * Applies oid updates that arrive as JSON messages to SNMPStore. For a message of type 3000 whose
 * command is update-oids, each entry of the oids array becomes an SNMP object built from its type
 * and value. That object either replaces the value of the existing pair or is inserted as a new
 * pair. Entries are handled one by one, so one bad entry does not stop the rest.
 */
package com.dallelor.snmp;

import com.lanlarex.common.logging.AppLog;
import com.lanlarex.common.messagepump.MessagePumpListener;
import com.dallelor.snmp.objects.SNMPInteger;
import com.dallelor.snmp.objects.SNMPNull;
import com.dallelor.snmp.objects.SNMPObject;
import com.dallelor.snmp.objects.SNMPOctetString;
import com.dallelor.snmp.objects.SNMPVariablePair;
import com.dallelor.snmp.objects.exceptions.SNMPBadValueException;
import com.dallelor.system.SystemMsg;

import java.util.Json;

public class OidReceiveHandler implements MessagePumpListener {

   @Override
   public void messageReceived(SystemMsg msg) {
      // message type used for oid update requests
      if (3000 == msg.type) { 
         Json json = new Json(new String(msg.msg));
         
         System.out.println("msg: " + msg.type + " = " + json);
         
         String command = (String) json.get("command");
         if ("update-oids".equalsIgnoreCase(command)) {
            Json[] oidJsonArray = (Json[]) json.get("oids"); 
            for (Json oidJson: oidJsonArray) {
               try {
                  System.out.println("oidJson: " + oidJson);

                  String id = (String) oidJson.get("oid");
                  String type = (String) oidJson.get("type");
                  String value = oidJson.getString("value");
                  
                  // Any type other than string or integer, including a missing one, stores an
                  // SNMPNull.
                  SNMPObject object = new SNMPNull();
                  if ("string".equalsIgnoreCase(type)) {
                     object = new SNMPOctetString(value);
                  } else if ("integer".equalsIgnoreCase(type)) {
                     // A missing or non-numeric value throws NumberFormatException, caught below
                     // for this oid alone.
                     object = new SNMPInteger(Integer.parseInt(value));
                  } 
                  
                  // findPair may throw SNMPBadValueException while parsing id, and the per-entry
                  // catch logs it. A known oid has its pair updated in place, and only an unknown
                  // oid creates a new pair.
                  SNMPVariablePair pair = SNMPStore.findPair(id);
                  if (null == pair) {
                     pair = SNMPStore.insertPair(id, object);
                  } else {
                     pair.setObject(object);
                  }
                  
                  System.out.println("pair: " + pair);
                  
               } catch (SNMPBadValueException | NumberFormatException ex) {
                  // Bad values are caught per entry, so the loop continues with the next oid.
                  AppLog.error(ex);
               }
            }
         }
      }
   }

}
