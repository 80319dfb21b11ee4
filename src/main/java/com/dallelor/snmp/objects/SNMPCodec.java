package com.dallelor.snmp.objects;

import com.lanlarex.common.debug.Stopwatch;
import com.dallelor.snmp.objects.requests.SNMPGetBulkRequest;
import com.dallelor.snmp.objects.requests.SNMPGetNextRequest;
import com.dallelor.snmp.objects.requests.SNMPGetRequest;
import com.dallelor.snmp.objects.requests.SNMPSetRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * BER reader or writer over a single stream. A codec built on an input stream can only read, and
 * one built on an output stream can only write, because the other stream field stays null.
 */
public class SNMPCodec
{
   private InputStream _inStream;
    private OutputStream _outStream;

   public Stopwatch Stopwatch;

   public SNMPCodec(InputStream inStream)
   {
      _inStream = inStream;
    }

   public SNMPCodec(OutputStream outStream)
    {
        _outStream = outStream;
    }

   /**
    * Reads one tag and builds the matching object, which then decodes its own length and content.
    * Returns null when no bytes follow the tag or the tag is unknown. For an unknown tag, the
    * length and content stay unread in the stream.
    */
   public SNMPObject getNextSnmpObject() throws IOException
   {
      SNMPObject snmpObject = null;

      // get the tag
      int tag = _inStream.read();

      // if we have a tag, we have more data...
      if (0 < _inStream.available())
      {
         // create the new object
         switch (tag)
         {
            case SNMPTypes.SNMPOPAQUE :    // opaque type (IpAddress & Arbitrary)
            case SNMPTypes.SNMPNULL :
               snmpObject = new SNMPNull();
               break;

            case SNMPTypes.SNMPOBJECTIDENTIFIER :
               snmpObject = new SNMPObjectIdentifier();
               break;

            case SNMPTypes.SNMPSEQUENCE :
               snmpObject = new SNMPSequence();
               break;

            case SNMPTypes.SNMPGETREQUEST :
               snmpObject = new SNMPGetRequest();
               break;

            case SNMPTypes.SNMPGETNEXTREQUEST :
               snmpObject = new SNMPGetNextRequest();
               break;

            case SNMPTypes.SNMPSETREQUEST :
               snmpObject = new SNMPSetRequest();
               break;

            case SNMPTypes.SNMPGETBULKREQUEST :
               snmpObject = new SNMPGetBulkRequest();
               break;

            case SNMPTypes.SNMPINTEGER :
               snmpObject = new SNMPInteger();
               break;

            case SNMPTypes.SNMPOCTETSTRING :
               snmpObject = new SNMPOctetString();
               break;

            default:
               System.out.println("Unknown snmp type: " + tag);
               break;
         }

         if (null != snmpObject)
         {
            // give the codec to the object so it can read itself
            snmpObject.decodeBER(this);
         }
      }

      // return the object
      return snmpObject;
   }

   public int getTag() throws IOException
   {
      return _inStream.read();
   }

   /**
    * In the short form, a single byte below 128 is the length. In the long form, the low 7 bits
    * give how many length bytes follow, big-endian: 0x82 0x01 0x2C gives 1*256 + 44 = 300.
    */
   public int decodeLength() throws IOException
   {
      int unsignedValue;
      int numBytes;
      int dataLength = 0;

      // since java has no unsigned type, let's make sure we don't lose the byte
      unsignedValue = _inStream.read();
      if (unsignedValue < 0)
      {
         unsignedValue = unsignedValue + 256; // compensate for signed byte
      }

      if ((unsignedValue / 128) < 1)
      {
         // if it's a 1 byte length, it's easy
         dataLength = unsignedValue;
      }
      else
      {
         // if it's a multi byte length, we have to convert
         // the first byte is the quantity of additional
         // bytes belonging to the length field
         // so get that quantity and then construct
         // the total value of the length

         // get the number of additional bytes of length
         numBytes = unsignedValue % 128;
         // More than 4 length bytes would overflow an int. A 4-byte length that comes out negative
         // is rejected by the range check below.
         if (numBytes > 4)
         {
            throw new IOException("Unsupported length encoding: " + numBytes + " length bytes");
         }

         for (int i = 0; i < numBytes; i++)
         {
            // get the next byte
            unsignedValue = _inStream.read();
            if (unsignedValue < 0)
            {
               unsignedValue = unsignedValue + 256; // compensate for signed byte
            }

            // roll the byte into the total length (left-shift or multiply by 256)
            dataLength = (dataLength * 256) + unsignedValue;
         }
      }

      // the length may not exceed the data remaining in the packet
      if (dataLength < 0 || dataLength > _inStream.available())
      {
         throw new IOException("Invalid length: " + dataLength);
      }

      // return the length
      return (dataLength);
   }

   /**
    * Uses the short form below 128 and the long form otherwise. For 300, two bytes are needed, so
    * it writes 0x82 and then 0x01 0x2C.
    */
   public void encodeLength(int length) throws IOException
    {
        if (length < 128)
      {
           // it it's a simple length, we can single byte it
            _outStream.write(length);
        }
      else
      {
         int numBytes = 0; // the number of bytes needed to encode

         for (int temp = length; temp > 0; temp = (int) Math.floor(temp / 256))
         {
            numBytes++;
         }

         // the first byte of the length is the number of
            // addition bytes that contain the length
         byte num = (byte) numBytes;
            num += 0x80;

         // write the value
            _outStream.write(num);

         byte len[] = new byte[numBytes]; // placeholder for bytes

         // Fills from the last byte back so the most significant byte is written first.
         for (int i = numBytes - 1; i >= 0; i--)
         {
            len[i] = (byte) (length % 256);
            length = (int) Math.floor(length / 256);
         }
         // put the length!
            _outStream.write(len, 0, numBytes);
       }
    }

   /*
    * The number of bytes needed to encode a length field
    */
   public static int bytesNeededForLength(long length)
   {
      // The count includes the leading count byte, matching what encodeLength writes: 300 gives 3,
      // and 127 gives 1.
      if (length < 128)
      {
         // it it's a simple length, we can single byte it
         return 1;
      }
      else
      {
         int numBytes = 0;
         long temp = length; // the number of bytes needed to encode - start at zero

         for (temp = length; temp > 0; temp = (int) Math.floor(temp / 256))
         {
            numBytes++;
         }

         // the first byte of the length is the number of
         // addition bytes that contain the length,
         // so up the count by one
         return (numBytes + 1);
      }
   }

   /**
    * Counts 7-bit groups, which always leaves room for a leading sign bit: 200 gives 2 (written
    * 0x00 0xC8), and 127 gives 1. Any value below 128, negatives included, gives 1.
    */
   public static int bytesNeededForValue(long value)
    {
      if (value < 128)
      {
         return 1;
        }
      else
      {
         int numBytes = 0;

         // count the 7-bit groups in the number
         for (long temp = value; temp > 0; temp = (int) Math.floor(temp / 128))
         {
            numBytes++;
         }

         return numBytes;
      }
   }

    /**
     * Returns the next byte as 0-255, or -1 at the end of the stream.
     */
    public int read() throws IOException
    {
        return _inStream.read();
    }

   public void read(byte[] bytes) throws IOException
    {
      _inStream.read(bytes);
    }

   public void write(int b) throws IOException
    {
        _outStream.write(b);
    }

   public void write(byte[] bytes) throws IOException
    {
      _outStream.write(bytes);
    }
}
