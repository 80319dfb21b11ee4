package com.dallelor.snmp.objects;

import java.io.IOException;
import java.util.Arrays;

/**
 * BER OBJECT IDENTIFIER (tag 0x06). The first two arcs share one subidentifier, 40 * x + y, and
 * each subidentifier is written base 128, high bit set on every byte but the last: 31976 is
 * 0x81 0xF9 0x68. OIDs order arc by arc, and a prefix sorts before the OIDs under it.
 */
public class SNMPObjectIdentifier extends SNMPObject implements Comparable<SNMPObjectIdentifier>
{
   private long[] _arcs = new long[0];

   public SNMPObjectIdentifier()
   {
   }

   /**
    * Text such as "1.3.6.1.2.1.1.1.0"; a leading dot is allowed. Bad text throws
    * NumberFormatException.
    */
   public SNMPObjectIdentifier(String dotted)
   {
      if (dotted.startsWith("."))
      {
         dotted = dotted.substring(1);
      }

      String[] parts = dotted.split("\\.");
      _arcs = new long[parts.length];
      for (int i = 0; i < parts.length; i++)
      {
         _arcs[i] = Long.parseLong(parts[i]);
      }
   }

   /**
    * @see com.dallelor.snmp.objects.SNMPObject#getTag()
    */
   @Override
   public int getTag()
   {
      return SNMPTypes.SNMPOBJECTIDENTIFIER;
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

      long[] arcs = new long[_length + 1];
      int count = 0;
      long value = 0;
      for (int i = 0; i < _length; i++)
      {
         int b = codec.read();
         value = (value << 7) | (b & 0x7F);
         if (0 == (b & 0x80))
         {
            if (0 == count)
            {
               // the first subidentifier holds the first two arcs
               long first = Math.min(value / 40, 2);
               arcs[count++] = first;
               arcs[count++] = value - 40 * first;
            }
            else
            {
               arcs[count++] = value;
            }
            value = 0;
         }
      }

      _arcs = Arrays.copyOf(arcs, count);
   }

   /**
    * @see com.dallelor.snmp.objects.SNMPObject#getLength()
    */
   @Override
   public int getLength()
   {
      int length = 0;
      for (int i = firstArc(); i < _arcs.length; i++)
      {
         length += bytesNeeded(subidentifier(i));
      }
      return length;
   }

   /**
    * @see com.dallelor.snmp.objects.SNMPObject#encodeBER(SNMPCodec)
    */
   @Override
   public void encodeBER(SNMPCodec codec) throws IOException
   {
      super.encodeBER(codec);

      for (int i = firstArc(); i < _arcs.length; i++)
      {
         long value = subidentifier(i);
         for (int j = bytesNeeded(value) - 1; j >= 0; j--)
         {
            int b = (int) ((value >> (7 * j)) & 0x7F);
            codec.write(0 == j ? b : b | 0x80);
         }
      }
   }

   /**
    * The index of the arc that starts the first subidentifier: 1 when the first two arcs are
    * packed into one, 0 for an OID of a single arc (or none).
    */
   private int firstArc()
   {
      return _arcs.length < 2 ? 0 : 1;
   }

   /**
    * The subidentifier written for arc i: from firstArc() on, arcs are written one each, except
    * that the first one carries 40 * x + y.
    */
   private long subidentifier(int i)
   {
      if (1 == i)
      {
         return 40 * _arcs[0] + _arcs[1];
      }
      if (0 == i)
      {
         return 40 * _arcs[0];
      }
      return _arcs[i];
   }

   private static int bytesNeeded(long value)
   {
      int bytes = 1;
      while (0 != (value >>= 7))
      {
         bytes++;
      }
      return bytes;
   }

   @Override
   public int compareTo(SNMPObjectIdentifier other)
   {
      int count = Math.min(_arcs.length, other._arcs.length);
      for (int i = 0; i < count; i++)
      {
         if (_arcs[i] != other._arcs[i])
         {
            return _arcs[i] < other._arcs[i] ? -1 : 1;
         }
      }
      return Integer.compare(_arcs.length, other._arcs.length);
   }

   @Override
   public boolean equals(Object o)
   {
      return o instanceof SNMPObjectIdentifier && Arrays.equals(_arcs, ((SNMPObjectIdentifier) o)._arcs);
   }

   @Override
   public int hashCode()
   {
      return Arrays.hashCode(_arcs);
   }

   @Override
   public String toString()
   {
      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < _arcs.length; i++)
      {
         if (0 < i)
         {
            sb.append('.');
         }
         sb.append(_arcs[i]);
      }
      return sb.toString();
   }
}
