package com.dallelor.snmp.objects;

/**
 * Represents a SNMP TimeTicks integer
 */
public class SNMPTimeTicks extends SNMPInteger
{
   public SNMPTimeTicks()
   {
   }

   /**
    * @see com.dallelor.snmp.objects.SNMPObject#getTag()
    */
   @Override
   public int getTag()
   {
      // Tag 0x43, with the value encoded exactly as SNMPInteger encodes it.
      return SNMPTypes.SNMPTIMETICKS;
   }
}
