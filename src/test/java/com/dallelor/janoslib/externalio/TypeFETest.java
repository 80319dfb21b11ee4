package com.dallelor.janoslib.externalio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dallelor.system.ArrayUtils;
import com.dallelor.system.JANOS;

import org.junit.Test;

/** The TypeFE 4-20 mA driver: scaling from the registry, one output set keeps the other. */
public class TypeFETest
{
    @Test
    public void scalesFromTheRegistryAndKeepsTheOtherOutput() throws Exception
    {
        long address = 0xB7000000000001FEL;
        byte[] block = new byte[12];
        ArrayUtils.setShort(block, 2, (short) 65535);
        ArrayUtils.setShort(block, 8, (short) 0x1234);
        ArrayUtils.setShort(block, 10, (short) 0x5678);
        JANOS.setDevice(address, block);
        JANOS.setRegistryString("Externals/B7000000000001FE/Ain2/Min", "-50");
        JANOS.setRegistryString("Externals/B7000000000001FE/Ain2/Max", "150");
        TypeFE module = new TypeFE(address, 0);
        module.read();
        assertEquals(4.0, module.getScaledInput(1), 1e-6);
        assertEquals(150.0, module.get("scaledin_2"), 1e-6);
        assertEquals(0x5678, module.get("RawOut_2"), 0);

        module.setChannelAmps(0, 12.0);
        module.commit();
        assertArrayEquals(new byte[] {0x7F, (byte) 0xF8, 0x56, 0x78}, JANOS.getWrittenBlock(address));
        module.setChannel(2, 1000);
        module.commit();
        assertArrayEquals(new byte[] {0x7F, (byte) 0xF8, 0x03, (byte) 0xE8}, JANOS.getWrittenBlock(address));
    }
}
