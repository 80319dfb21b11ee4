package com.dallelor.janoslib.externalio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dallelor.system.ArrayUtils;
import com.dallelor.system.JANOS;

import org.junit.Test;

/** The TypeFD ±10 V driver: raw and scaled values, outputs written on commit. */
public class TypeFDTest
{
    @Test
    public void readsScaledValuesAndCommitsOutputs() throws Exception
    {
        long address = 0xB6000000000001FDL;
        byte[] block = new byte[12];
        int[] raw = {0, 65535, 0, 13107, 65535, 0};
        for (int i = 0; i < raw.length; i++)
        {
            ArrayUtils.setShort(block, i * 2, (short) raw[i]);
        }
        JANOS.setDevice(address, block);
        TypeFD module = new TypeFD(address);
        module.read();
        assertEquals(-10.0, module.getScaledInput(1), 1e-6);
        assertEquals(10.0, module.get("ScaledIn_2"), 1e-6);
        assertEquals(-6.0, module.get("scaledin_4"), 1e-6);
        assertEquals(65535, module.get("rawin_2"), 0);
        assertEquals(100.0, module.get("scaledout"), 1e-6);
        assertEquals(0.0, module.getScaledOutput(2), 0);

        module.setChannelVoltage(0, 2.5);
        module.setChannel(1, 1000);
        module.commit();
        assertArrayEquals(new byte[] {0x3F, -1, 0x03, (byte) 0xE8, 0, 0, 0, 0}, JANOS.getWrittenBlock(address));
        module.fadeChannel(1, 50.0, 300);
        module.setChannelPercentage(0, -5.0);
        module.commit();
        assertArrayEquals(new byte[] {0x3F, -1, 0x7F, -1, 0, 0, 0x01, 0x2C}, JANOS.getWrittenBlock(address));
    }
}
