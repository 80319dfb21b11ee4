package com.lanlarex.common.debug;

/**
 * Switches on the extra console output (hex dumps, decoded messages, the OID store dump).
 */
public class DEBUG
{
    public static boolean ON = false;
}
