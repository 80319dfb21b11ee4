package com.dallelor.snmp.objects;

import java.io.IOException;

/**
 * BER INTEGER (tag 0x02) held in a long. The content is written big-endian in at most 4 bytes.
 */
public class SNMPInteger extends SNMPObject
{
   protected long _value;

   public SNMPInteger()
   {
   }

   public SNMPInteger(long value)
   {
      _value = value;
      // The content length comes from the value: 200 needs 2 bytes and 127 needs 1.
      _length = getLength(value);
   }

   /**
    * @see com.dallelor.snmp.objects.SNMPObject#getTag()
    */
   @Override
   public int getTag()
   {
      return SNMPTypes.SNMPINTEGER;
   }

   /**
    * @see com.dallelor.snmp.objects.SNMPObject#getValue()
    */
   @Override
   public Object getValue()
   {
      return _value;
   }

   /**
    * @see com.dallelor.snmp.objects.SNMPObject#decodeBER(SNMPCodec)
    */
   @Override
   public void decodeBER(SNMPCodec codec) throws IOException
   {
      super.decodeBER(codec);
      // read the value
      getValue(codec);
   }

   private void getValue(SNMPCodec codec) throws IOException
   {
      long value = 0;

      // I'm not sure if we need an array of bytes to hold the value
      // or if a long can hold all we need. since java does not have
      // unsigned types, how far negative can this number be?
      for (int i = 0; i < _length; i++)
      {
         // Each content byte shifts in below the earlier ones, so 0x01 0x2C decodes to 300.
         // codec.read returns 0-255, so every byte adds as unsigned.
         value = value << 8;
         value += codec.read();
      }

      _value = value;
   }

   private int getLength(long value)
   {
      // the length of an integer ends up being the number of bytes
      // needed for the value
      int bytesNeeded = SNMPCodec.bytesNeededForValue(value);

      // Capped at 4 bytes, so encodeBER writes only the low 4 bytes of the long.
      if (4 < bytesNeeded)
      {
         bytesNeeded = 4;
      }

      return bytesNeeded;
   }

   /**
    * @see com.dallelor.snmp.objects.SNMPObject#getLength()
    */
   @Override
   public int getLength()
   {
      // update the value in case they changed it on us
      _value = ((Long) getValue()).longValue();

      // return the length of the value - the length of the tag is not included...
      return getLength(_value);
   }

   /**
    * @see com.dallelor.snmp.objects.SNMPObject#encodeBER(SNMPCodec)
    */
   @Override
   public void encodeBER(SNMPCodec codec) throws IOException
   {
      // get the value to encode
      long value = ((Long) getValue()).longValue();

      // get total bytes to encode
      int length = getLength();

      super.encodeBER(codec);

      // encode the value
      int b;
      // Writes the highest of the length bytes first: 200 in 2 bytes goes out as 0x00 and then
      // 0xC8.
      for (int i = length - 1; i >= 0; i--)
      {
         b = (int) ((value >> (i * 8)) & 0xFF);

         codec.write(b);
      }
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
      return String.valueOf(_value);
   }
}
