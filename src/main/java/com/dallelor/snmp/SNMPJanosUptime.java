/*
 * Reports system uptime as SNMP time ticks, read afresh on every getValue; for example, an uptime
 * of 12345 ms gives 1234.
 */
package com.dallelor.snmp;

import com.dallelor.snmp.objects.SNMPTimeTicks;
import com.dallelor.system.JANOS;

public class SNMPJanosUptime extends SNMPTimeTicks {
   // uptime in hundredths of a second
   @Override
   public Object getValue() {
      long value = JANOS.uptimeMillis() / 10;
      return value;
   }
   
   @Override
   public String toString() {
      return getValue().toString();
   }
}
