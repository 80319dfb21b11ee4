package com.dallelor.snmp.objects;

import java.io.IOException;

/**
 * Represents a SNMP Null Object - no data
 *
 */
public class SNMPNull extends SNMPObject
{

   public SNMPNull()
   {
   }

   /**
    * @see com.dallelor.snmp.objects.SNMPObject#getTag()
    */
   @Override
   public int getTag()
   {
      // Tag 0x05 with content that is always empty, so only the tag and length are written.
      return SNMPTypes.SNMPNULL;
   }

   /**
    * @see com.dallelor.snmp.objects.SNMPObject#getValue()
    */
   @Override
   public Object getValue()
   {
      // There is no value, so callers always get null.
      return null;
   }

   /**
    * @see com.dallelor.snmp.objects.SNMPObject#decodeBER(SNMPCodec)
    */
   @Override
   public void decodeBER(SNMPCodec codec) throws IOException
   {
      // Nothing is read beyond what SNMPObject.decodeBER reads, since a null has no content bytes.
      super.decodeBER(codec);
   }

   /**
    * @see com.dallelor.snmp.objects.SNMPObject#encodeBER(SNMPCodec)
    */
   @Override
   public void encodeBER(SNMPCodec codec) throws IOException
   {
      super.encodeBER(codec);
   }

   /**
    * Returns a string representation of the object.
    * In general, the <code>toString</code> method returns a string that
    * "textually represents" this object. The result should
    * be a concise but informative representation that is easy for a
    * person to read.
    * It is recommended that all subclasses override this method.
    * <p>
    * The <code>toString</code> method for class <code>Object</code>
    * returns a string consisting of the name of the class of which the
    * object is an instance, the at-sign character `<code>@</code>', and
    * the unsigned hexadecimal representation of the hash code of the
    * object. In other words, this method returns a string equal to the
    * value of:
    * <blockquote>
    * <pre>
    * getClass().getName() + '@' + Integer.toHexString(hashCode())
    * </pre></blockquote>
    *
    * @return a string representation of the object.
    */
   @Override
   public String toString()
   {
      // The text is fixed because there is no value to show.
      return "SNMP NULL";
   }
}
