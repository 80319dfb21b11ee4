package com.lanlarex.common.utils;

import com.dallelor.system.JANOS;

/**
 * Reads registry keys from the host, the default standing in for a key that is not there.
 */
public class RegistryUtils
{
    private RegistryUtils()
    {
    }

    public static String getRegistryKey(String key, String defaultValue)
    {
        return JANOS.getRegistryString(key, defaultValue);
    }

    public static int getRegistryKey(String key, int defaultValue)
    {
        return JANOS.getRegistryInt(key, defaultValue);
    }

    public static boolean getRegistryKey(String key, boolean defaultValue)
    {
        return JANOS.getRegistryBoolean(key, defaultValue);
    }
}
