/*
 * Publishes one temperature probe as three rows of the externals table: an index, and the Celsius
 * and Fahrenheit readings as two-decimal strings. The constructor registers the two string objects
 * it owns in SNMPStore. Later update() calls therefore change what the store serves without
 * inserting the rows again.
 */
package com.dallelor.snmp;

import com.lanlarex.common.externalmodules.TempProbe;
import com.dallelor.snmp.objects.SNMPInteger;
import com.dallelor.snmp.objects.SNMPOctetString;

public class ExternalTempToSnmp {
   private final TempProbe _externalModule;
   
   private final SNMPOctetString _tempCelsiusOctetString = new SNMPOctetString();
   private final SNMPOctetString _tempFahrenheitOctetString = new SNMPOctetString();
   
   public ExternalTempToSnmp (TempProbe externalModule, int moduleIndex) {
      _externalModule = externalModule;
      
      update();
      
      // module type id used for temperature probes in the externals table
      int type = 40;
      String baseOid = SNMPStore.EXTERNALS + type + ".1.";
      
      SNMPStore.insertPair(baseOid + 1 + "." + moduleIndex, new SNMPInteger(moduleIndex));
      
      SNMPStore.insertPair(baseOid + 2 + "." + moduleIndex, _tempCelsiusOctetString);
      SNMPStore.insertPair(baseOid + 3 + "." + moduleIndex, _tempFahrenheitOctetString);
   }
   
   public void update() {
      _tempCelsiusOctetString.setValue(String.format("%.2f",_externalModule.getCelsius()));
      _tempFahrenheitOctetString.setValue(String.format("%.2f", _externalModule.getFahrenheit()));
   }
}
