package com.dallelor.janoslib.externalio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThrows;

import com.dallelor.system.ArrayUtils;
import com.dallelor.system.JANOS;

import org.junit.Test;

/** The TypeF9 driver: four inputs, three channels set or faded, written on commit. */
public class TypeF9Test
{
    @Test
    public void readsInputsAndCommitsChannelsWithFadeTimes() throws Exception
    {
        long address = 0xB4000000000001F9L;
        byte[] block = new byte[16];
        ArrayUtils.setShort(block, 2, (short) 1234);
        ArrayUtils.setShort(block, 6, (short) 0xFFFF);
        JANOS.setDevice(address, block);
        TypeF9 module = new TypeF9(address);
        module.read();
        assertArrayEquals(new int[] {0, 1234, 0, 65535}, module.RawIn);

        module.setChannels(0x05, 50.0);
        module.fadeChannels(0x02, 100.0, 999);
        module.commit();
        assertArrayEquals(new byte[] {(byte) 0x80, 0, -1, -1, (byte) 0x80, 0, 0, 0, 0, 1, 0x03, (byte) 0xE8, 0, 1, 0, 0},
            JANOS.getWrittenBlock(address));
        assertThrows(RuntimeException.class, () -> module.setChannels(0, 50.0));
        assertThrows(IllegalArgumentException.class, () -> module.fadeChannels(0x08, 50.0, 0));
        assertThrows(IllegalArgumentException.class, () -> module.fadeChannels(0x01, 100.5, 0));
        assertThrows(IllegalArgumentException.class, () -> module.fadeChannels(0x01, 50.0, 0xFFFF));
    }
}
