/*
 * Builds reply frames for a Type7E sensor and checks which fields each sensor id decodes, how each
 * field is scaled, that all-ones values read as NaN, and the accepted temperature range.
 */
package com.dallelor.janoslib.externalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.dallelor.system.JANOS;

import org.junit.Test;

/** The Type7E environmental sensor driver. */
public class Type7ETest
{
    /** A reply frame: id at byte 3, then the fields at payload offsets, little-endian. */
    private static byte[] frame(int id, int... offsetLengthValue)
    {
        // The frame is 35 bytes, zero everywhere except the id and the given fields.
        byte[] frame = new byte[35];
        frame[3] = (byte) id;
        for (int i = 0; i < offsetLengthValue.length; i += 3)
        {
            for (int b = 0; b < offsetLengthValue[i + 1]; b++)
            {
                // Byte b of a field is value >> 8b, so 400 is written as 0x90, 0x01.
                frame[5 + offsetLengthValue[i] + b] = (byte) (offsetLengthValue[i + 2] >> 8 * b);
            }
        }
        return frame;
    }

    /** Heat index at offset 6; offset 8 is not the heat index. */
    private static final int[] FIELDS = {0, 2, 400, 2, 2, 728, 6, 2, 432, 8, 2, 560, 13, 3, 61440, 16, 3, 70000};

    @Test
    public void decodesTheSensorsThatItsIdNames() throws Exception
    {
        long address = 0xB30000000000037EL;
        JANOS.setRegistryString("Externals/DeviceOrder/Type7E_3", Long.toHexString(address));
        Type7E sensor = Type7E.getByIndex(2);
        JANOS.setRegistryString("Externals/DeviceOrder/Type7E_3", null); // keeps the agent's interrogator off it
        JANOS.setRegistryString("Externals/Type7E_3/UpdateRegistryWithValues", "true");
        JANOS.setDevice(address, frame(104, FIELDS));
        sensor.read();
        // Offset 0 holds Celsius times 16: 400 / 16 = 25.0, and 25 * 9 / 5 + 32 = 77.0 F.
        assertEquals(25.0, sensor.get("tempc"), 0);
        assertEquals(77.0, sensor.get("TempF"), 1e-9);
        // Humidity at offset 2 is also in sixteenths, 728 / 16 = 45.5; the heat index at offset 6
        // is 432 / 16 = 27.0 C, which gives 80.6 F.
        assertEquals(45.5, sensor.get("humidity"), 0);
        assertEquals(80.6, sensor.get("heatindexf"), 1e-9);
        // The 3-byte field at offset 13 holds 61440, read as 30.0 inHg (61440 / 2048); lux at
        // offset 16 is the raw 70000.
        assertEquals(30.0, sensor.get("pressurehg"), 0);
        assertEquals(70000, sensor.get("lux"), 0);
        assertEquals("45.5", JANOS.getRegistryString("Externals/Type7E_3/$Humidity", null));

        // Ids 101, 102 and 103 each carry one extra sensor (humidity, pressure or light); the
        // others read NaN, or -1 for lux, while frame 104 above carries all three.
        int[] ids = {101, 102, 103};
        for (int i = 0; i < ids.length; i++)
        {
            long other = 0xB30000000000107EL + (i << 8);
            JANOS.setDevice(other, frame(ids[i], FIELDS));
            Type7E module = new Type7E(other);
            module.read();
            assertEquals(25.0, module.getTempC(), 0);
            assertEquals(0 == i ? 45.5 : Double.NaN, module.getHumidity(), 0);
            assertEquals(1 == i ? 30.0 : Double.NaN, module.getPressureInHg(), 0);
            assertEquals(2 == i ? 70000 : -1, module.getLightLux(), 0);
        }
    }

    @Test
    public void readsAllOnesAsNaNAndRejectsTemperaturesOutOfRange() throws Exception
    {
        long address = 0xB30000000000207EL;
        Type7E sensor = new Type7E(address);
        // 0xFFFF in each 2-byte field reads as NaN, not as a number.
        JANOS.setDevice(address, frame(101, 0, 2, 0xFFFF, 2, 2, 0xFFFF, 6, 2, 0xFFFF, 8, 2, 0xFFFF));
        sensor.read();
        assertEquals(Double.NaN, sensor.getTempC(), 0);
        assertEquals(Double.NaN, sensor.getTempF(), 0);
        assertEquals(Double.NaN, sensor.getHumidity(), 0);
        assertEquals(Double.NaN, sensor.getHeatIndexF(), 0);

        // -320 / 16 = -20.0 and 1360 / 16 = 85.0 are accepted, along with humidity 800 / 16 =
        // 50.0; one sixteenth beyond either end makes read throw.
        for (int celsius16 : new int[] {-320, 1360})
        {
            JANOS.setDevice(address, frame(101, 0, 2, celsius16, 2, 2, 800));
            sensor.read();
            assertEquals(celsius16 / 16.0, sensor.getTempC(), 0);
            assertEquals(50.0, sensor.getHumidity(), 0);
        }
        for (int celsius16 : new int[] {-321, 1361})
        {
            JANOS.setDevice(address, frame(101, 0, 2, celsius16));
            assertThrows(RuntimeException.class, sensor::read);
        }
    }
}
