/*
 * Reads a Type28 probe from a device block set on the host and checks TempC, the derived TempF and
 * their copies in the registry. Those copies are written only while UpdateRegistryWithValues is
 * true.
 */
package com.dallelor.janoslib.externalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.dallelor.system.ArrayUtils;
import com.dallelor.system.JANOS;

import org.junit.Test;

import java.io.IOException;

/** The Type28 temperature probe driver. */
public class Type28Test
{
    @Test
    public void readsTheTemperatureAndMirrorsItToTheRegistry() throws Throwable
    {
        long address = 0xB200000000000728L;
        JANOS.setRegistryString("Externals/DeviceOrder/Type28_7", Long.toHexString(address));
        // The key Type28_7 gives index 6, because getByIndex counts from 0.
        Type28 probe = Type28.getByIndex(6);
        JANOS.setRegistryString("Externals/DeviceOrder/Type28_7", null); // keeps the agent's interrogator off it
        JANOS.setRegistryString("Externals/Type28_7/UpdateRegistryWithValues", "true");
        byte[] block = new byte[8];
        // The first 8 bytes of the block hold the Celsius value as the bits of a double.
        ArrayUtils.setLong(block, 0, Double.doubleToLongBits(-12.5));
        JANOS.setDevice(address, block);
        probe.read();
        assertEquals(-12.5, probe.get("TempC"), 0);
        // -12.5 * 9 / 5 + 32 = 9.5; names passed to get match with case ignored.
        assertEquals(9.5, probe.get("tempf"), 1e-9);
        assertEquals("-12.5", JANOS.getRegistryString("Externals/Type28_7/$TempC", null));
        assertEquals("9.5", JANOS.getRegistryString("Externals/Type28_7/$TempF", null));
        JANOS.setRegistryString("Externals/Type28_7/UpdateRegistryWithValues", "false");
        ArrayUtils.setLong(block, 0, Double.doubleToLongBits(30.0));
        JANOS.setDevice(address, block);
        probe.read();
        assertEquals(30.0, probe.getTempC(), 0);
        assertEquals("-12.5", JANOS.getRegistryString("Externals/Type28_7/$TempC", null));

        // A 4-byte block makes read throw IOException and leaves the last value, 30.0, in place.
        JANOS.setDevice(address, new byte[4]);
        assertThrows(IOException.class, probe::read);
        assertEquals(30.0, probe.getTempC(), 0);
    }
}
