/*
 * Holds an IPv4 address both as the text it was built from and as four raw bytes. encodeBER writes
 * those four bytes after whatever SNMPObject.encodeBER writes.
 */
package com.dallelor.snmp.objects;

import com.lanlarex.common.logging.AppLog;
import com.dallelor.system.ArrayUtils;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class SNMPIpAddress extends SNMPObject
{
      public String _value;
      public byte[] _data = new byte[4];

   public SNMPIpAddress()
   {
   }

   public SNMPIpAddress(String value)
   {
      _value = value;

      try
      {
         InetAddress ipAddress = InetAddress.getByName(value);
         // Only the first four address bytes are copied into _data.
         ArrayUtils.arraycopy(ipAddress.getAddress(), 0, _data, 0, 4);
      }
      catch (UnknownHostException ex)
      {
         // On a failed lookup the error is only logged. _data keeps its initial zero bytes, while
         // _value still holds the given text.
         AppLog.error("Error getting InetAddress for "+value);
      }
   }

   /**
    * @see com.dallelor.snmp.objects.SNMPObject#getTag()
    */
   @Override
   public int getTag()
   {
      return SNMPTypes.SNMPIPADDRESS;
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
    * @see com.dallelor.snmp.objects.SNMPObject#encodeBER(SNMPCodec)
    */
   @Override
   public void encodeBER(SNMPCodec codec) throws IOException
   {
      super.encodeBER(codec);

      codec.write(_data);
   }

   /**
    * @see com.dallelor.snmp.objects.SNMPObject#getLength()
    */
   @Override
   public int getLength()
   {
      // The length is fixed at 4 to match the size of _data, whatever _value holds.
      return 4;
   }

   @Override
   public String toString()
   {
      return "SNMPIpAddress: " + _value;
   }
}
