package com.dallelor.snmp.objects;

/**
 * BER SEQUENCE (tag 0x30). Subclasses read and write the objects it holds.
 */
public class SNMPSequence extends SNMPObject
{
   public SNMPSequence()
   {
   }

   /**
    * @see com.dallelor.snmp.objects.SNMPObject#getTag()
    */
   @Override
   public int getTag()
   {
      return SNMPTypes.SNMPSEQUENCE;
   }

   /**
    * @see com.dallelor.snmp.objects.SNMPObject#getValue()
    */
   @Override
   public Object getValue()
   {
      // A sequence has no value of its own, only the objects it holds.
      return null;
   }
}
