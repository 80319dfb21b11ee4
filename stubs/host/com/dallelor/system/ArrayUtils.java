/*
 * STAND-IN for the I/O controller's runtime (the host): its byte array helpers, big-endian.
 */
package com.dallelor.system;

public class ArrayUtils
{
    private ArrayUtils()
    {
    }

    public static void arraycopy(byte[] src, int srcPos, byte[] dest, int destPos, int length)
    {
        System.arraycopy(src, srcPos, dest, destPos, length);
    }

    /** True when the two ranges hold the same bytes. */
    public static boolean arrayComp(byte[] a, int aPos, byte[] b, int bPos, int length)
    {
        for (int i = 0; i < length; i++)
        {
            if (a[aPos + i] != b[bPos + i])
            {
                return false;
            }
        }
        return true;
    }

    public static short getShort(byte[] data, int pos)
    {
        return (short) ((data[pos] & 0xFF) << 8 | (data[pos + 1] & 0xFF));
    }

    public static void setShort(byte[] data, int pos, short value)
    {
        data[pos] = (byte) (value >> 8);
        data[pos + 1] = (byte) value;
    }

    public static long getLong(byte[] data, int pos)
    {
        long value = 0;
        for (int i = 0; i < 8; i++)
        {
            value = value << 8 | (data[pos + i] & 0xFF);
        }
        return value;
    }

    public static void setLong(byte[] data, int pos, long value)
    {
        for (int i = 7; i >= 0; i--)
        {
            data[pos + i] = (byte) value;
            value >>= 8;
        }
    }
}
