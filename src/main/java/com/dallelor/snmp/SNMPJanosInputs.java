package com.dallelor.snmp;

import com.dallelor.snmp.objects.SNMPCodec;
import com.dallelor.snmp.objects.SNMPInteger;
import com.dallelor.system.JANOS;

/**
 * Gets the state of a particular input channel, or the whole unit if channel is -1
 */
public class SNMPJanosInputs extends SNMPInteger {
   /**
    * -1 selects the whole input bitmask. Any other value is a zero-based bit index.
    */
   private int _channel = -1;

   public SNMPJanosInputs() {
      super();
   }

   public SNMPJanosInputs(int channel) {
      super();
      _channel = channel;
   }

   @Override
   public Object getValue() {
      long value = JANOS.getInputStates();
      
      if (_channel != -1) {
         // For example, states 0b0101 with channel 2 give 1.
         value = ((value >> _channel) & 1);
      }

      // The length is recomputed on every read because the encoded size follows the live value.
      _length = SNMPCodec.bytesNeededForValue(value);
      return value;
   }
   
   @Override
   public String toString() {
      return getValue().toString();
   }
}
