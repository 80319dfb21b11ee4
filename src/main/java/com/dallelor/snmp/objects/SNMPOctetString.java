package com.dallelor.snmp.objects;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * BER OCTET STRING (tag 0x04). The bytes are kept as they came, and text is read and written as
 * UTF-8.
 */
public class SNMPOctetString extends SNMPObject
{
   private byte[] _data = new byte[0];

   public SNMPOctetString()
   {
   }

   public SNMPOctetString(String value)
   {
      setValue(value);
   }

   public void setValue(String value)
   {
      _data = value.getBytes(StandardCharsets.UTF_8);
   }

   /**
    * @see com.dallelor.snmp.objects.SNMPObject#getTag()
    */
   @Override
   public int getTag()
   {
      return SNMPTypes.SNMPOCTETSTRING;
   }

   /**
    * @see com.dallelor.snmp.objects.SNMPObject#getValue()
    */
   @Override
   public Object getValue()
   {
      return toString();
   }

   /**
    * @see com.dallelor.snmp.objects.SNMPObject#decodeBER(SNMPCodec)
    */
   @Override
   public void decodeBER(SNMPCodec codec) throws IOException
   {
      super.decodeBER(codec);

      byte[] data = new byte[_length];
      codec.read(data);
      _data = data;
   }

   /**
    * @see com.dallelor.snmp.objects.SNMPObject#getLength()
    */
   @Override
   public int getLength()
   {
      return _data.length;
   }

   /**
    * @see com.dallelor.snmp.objects.SNMPObject#encodeBER(SNMPCodec)
    */
   @Override
   public void encodeBER(SNMPCodec codec) throws IOException
   {
      // setValue may swap the bytes from another thread, so the length and the content written
      // come from the same array.
      byte[] data = _data;
      codec.write(getTag());
      codec.encodeLength(data.length);
      codec.write(data);
   }

   @Override
   public String toString()
   {
      return new String(_data, StandardCharsets.UTF_8);
   }
}
