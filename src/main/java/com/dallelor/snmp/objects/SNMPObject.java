package com.dallelor.snmp.objects;

import java.io.IOException;

/**
 * Base of every BER object. The caller reads the tag; decodeBER reads the length into _length and
 * subclasses then read their content. encodeBER writes the tag and the content length, and
 * subclasses then write their content.
 */
public abstract class SNMPObject
{
   protected int _length;

   public abstract int getTag();

   public abstract Object getValue();

   public void decodeBER(SNMPCodec codec) throws IOException
   {
      _length = codec.decodeLength();
   }

   public void encodeBER(SNMPCodec codec) throws IOException
   {
      codec.write(getTag());
      codec.encodeLength(getLength());
   }

   /**
    * The content length, without the tag and length bytes.
    */
   public int getLength()
   {
      return _length;
   }

   /**
    * The whole encoded size: tag, length bytes and content. 300 content bytes give 1 + 3 + 300.
    */
   public int getTLVLength()
   {
      int length = getLength();
      return 1 + SNMPCodec.bytesNeededForLength(length) + length;
   }
}
