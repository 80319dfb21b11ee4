/*
 * Checks small helpers: HexUtils parsing 16 hex digits with the top bit set, StringUtils trimming
 * a repeated character from either end, and RegistryUtils giving the default only while a key is
 * absent, and otherwise the stored text parsed as string, int or boolean.
 */
package com.lanlarex.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallelor.system.JANOS;

import org.junit.Test;

/** The rules of HexUtils, StringUtils and RegistryUtils that the agent and the drivers rest on. */
public class UtilsTest
{
    @Test
    public void sensorBusAddressesAndTrims()
    {
        // a sensor-bus address with the top bit set
        assertEquals(0xFE00000012345628L, HexUtils.parseHexAsLong("FE00000012345628"));
        assertEquals(0x28L, HexUtils.parseHexAsLong("28"));
        // as SNMPStore trims registry names and versions
        assertEquals("2.1", StringUtils.trimStart("vv2.1", 'v'));
        assertEquals("SNMP", StringUtils.trimEnd("SNMP//", '/'));
        // Trimming every character leaves an empty string, and an empty input stays empty.
        assertEquals("", StringUtils.trimStart("vvv", 'v'));
        assertEquals("", StringUtils.trimEnd("", '/'));
    }

    @Test
    public void registryDefaultsOnlyForAMissingKey()
    {
        String root = "AppData/UtilsTest/";
        // Keys under this test-only root start absent, so each call returns its default.
        assertEquals("none", RegistryUtils.getRegistryKey(root + "s", "none"));
        assertEquals(7, RegistryUtils.getRegistryKey(root + "i", 7));
        assertTrue(RegistryUtils.getRegistryKey(root + "b", true));
        JANOS.setRegistryString(root + "s", "set");
        JANOS.setRegistryString(root + "i", "12");
        JANOS.setRegistryString(root + "b", "false");
        try
        {
            assertEquals("set", RegistryUtils.getRegistryKey(root + "s", "none"));
            // The stored "12" is parsed and wins over the default 7.
            assertEquals(12, RegistryUtils.getRegistryKey(root + "i", 7));
            assertFalse(RegistryUtils.getRegistryKey(root + "b", true));
        }
        finally
        {
            // Setting null removes each key, so later runs find them absent again.
            for (String key : new String[] { "s", "i", "b" })
            {
                JANOS.setRegistryString(root + key, null);
            }
        }
    }
}
