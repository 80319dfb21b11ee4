package com.lanlarex.common.utils;

/**
 * Hexadecimal text: a dump of bytes, and 64-bit values parsed from hex.
 */
public class HexUtils
{
    private HexUtils()
    {
    }

    /**
     * Dumps bytes 16 to a line: the offset from the first byte dumped, the bytes in hex and the
     * bytes as text ('.' for a byte that does not print). Lines end with "\r\n".
     */
    public static String hexDump(byte[] bytes, int offset, int length)
    {
        StringBuilder sb = new StringBuilder();
        for (int line = 0; line < length; line += 16)
        {
            StringBuilder text = new StringBuilder();
            sb.append(String.format("%04X ", line));
            for (int i = line; i < line + 16; i++)
            {
                if (8 == i - line)
                {
                    sb.append(' ');
                }
                if (i < length)
                {
                    int b = bytes[offset + i] & 0xFF;
                    sb.append(String.format(" %02X", b));
                    text.append(0x20 <= b && b < 0x7F ? (char) b : '.');
                }
                else
                {
                    sb.append("   ");
                }
            }
            sb.append("  ").append(text).append("\r\n");
        }
        return sb.toString();
    }

    /**
     * Parses up to 16 hex digits; the top bit may be set, giving a negative long.
     */
    public static long parseHexAsLong(String text)
    {
        return Long.parseUnsignedLong(text, 16);
    }
}
