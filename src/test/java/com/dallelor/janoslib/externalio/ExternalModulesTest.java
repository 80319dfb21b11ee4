/*
 * Checks that ExternalModules picks a driver by the low byte of the address, and how module lists
 * are built from registry keys under Externals/DeviceOrder, named as a type and a number.
 */
package com.dallelor.janoslib.externalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dallelor.system.JANOS;

import org.junit.Test;

/** Driver objects by type byte, and modules listed in the registry's Externals/DeviceOrder. */
public class ExternalModulesTest
{
    @Test
    public void getDeviceObjectPicksTheDriverByTheTypeByte()
    {
        int[] types = {0x10, 0x28, 0x7E, 0xF9, 0xFA, 0xFB, 0xFC, 0xFD, 0xFE, 0x42};
        Class<?>[] drivers = {Type28.class, Type28.class, Type7E.class, TypeF9.class, TypeFA.class,
            TypeFB.class, TypeFC.class, TypeFD.class, TypeFE.class, UnknownType.class};
        for (int i = 0; i < types.length; i++)
        {
            // The low byte carries the type: 0x10 and 0x28 both give Type28, and 0x42 falls
            // through to UnknownType.
            long address = 0xB100000000000100L | types[i];
            ExternalModule module = ExternalModules.getDeviceObject(address);
            assertEquals(drivers[i], module.getClass());
            assertEquals(address, module.Address);
            // A second lookup of the same address returns the very same object.
            assertSame(module, ExternalModules.getDeviceObject(address));
        }
    }

    @Test
    public void modulesComeFromTheDeviceOrder()
    {
        String order = "Externals/DeviceOrder/";
        // Key names match with case ignored, so "typefb_10" counts; "TypeFB_x" has no number and
        // is left out, which leaves two modules.
        JANOS.setRegistryString(order + "typefb_10", "00000000B10002FB");
        JANOS.setRegistryString(order + "TypeFB_2", "F1000000000001FB");
        JANOS.setRegistryString(order + "TypeFB_x", "00000000B10003FB");
        TypeFB[] array = TypeFB.getDeviceArray();
        assertEquals(2, array.length);
        // The array is ordered by number, 2 before 10, not by text; AddressString holds the value
        // in lower case.
        assertEquals(0xF1000000000001FBL, array[0].Address);
        assertEquals("00000000b10002fb", array[1].AddressString);

        JANOS.setRegistryString(order + "TypeF9_3", "B1000000000003F9");
        // getByIndex counts from 0 while the key's number counts from 1: index 2 is TypeF9_3, and
        // index 3 has no key.
        TypeF9 f9 = TypeF9.getByIndex(2);
        assertSame(f9, TypeF9.getByIndex(2));
        assertEquals(0xB1000000000003F9L, f9.Address);
        assertEquals(3, f9.TypeIndex);
        assertEquals("TypeF9_3", f9.TypeString);
        assertNull(TypeF9.getByIndex(3));
        for (String name : new String[] {"typefb_10", "TypeFB_2", "TypeFB_x", "TypeF9_3"})
        {
            JANOS.setRegistryString(order + name, null);
        }
    }
}
