package com.dallelor.snmp;

import static org.junit.Assert.assertEquals;

import com.dallelor.system.ArrayUtils;
import com.dallelor.system.JANOS;

import org.junit.Test;
import org.snmp4j.PDU;
import org.snmp4j.mp.SnmpConstants;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The agent publishes the values of the external modules present on the sensor bus. */
public class ExternalModuleInteregatorTest
{
    /**
     * The arc after this prefix is the module type in decimal, which here is the low byte of each
     * bus address: 0x28 is 40, 0x7E is 126, 0xFD is 253 and 0xFE is 254. Then come entry arc 1, a
     * column and the row number.
     */
    private static final String ROWS = "1.3.6.1.4.1.31976.1.1.5.";
    private static final DecimalFormat FORMAT = new DecimalFormat("0.000");

    @Test
    public void publishesPresentModulesAndFollowsTheirValues() throws Exception
    {
        AgentFixture.start();
        // Lists a second probe with no block attached at its address; the last check expects its
        // row 2 to stay absent.
        JANOS.setRegistryString("Externals/DeviceOrder/Type28_2", "A100000000000228");
        attach("Type28_1", 0xA100000000000128L, probe(25.0));
        attach("Type7E_1", 0xA10000000000017EL, environ(400, 728));
        attach("TypeFD_1", 0xA1000000000001FDL, analog(0, 65535, 13107, 65535, 0, 65535));
        attach("TypeFE_1", 0xA1000000000001FEL, analog(65535, 0, 0, 0, 65535, 0));
        // In the probe table, column 1 is the row index, and columns 2 and 3 hold Celsius and
        // Fahrenheit: 25 × 9/5 + 32 = 77.
        String[] oids = {"40.1.1.1", "40.1.2.1", "40.1.3.1", "126.1.2.1", "126.1.3.1", "126.1.4.1",
            "253.1.2.1", "253.1.3.1", "253.1.4.1", "253.1.7.1", "254.1.2.1", "254.1.6.1"};
        // The environmental raws are sixteenths: 400/16 = 25.0 and 728/16 = 45.5. For module FD,
        // the first three expected values fit a linear map of 0..65535 onto -10..10: 13107 is a
        // fifth of full scale, so -10 + 0.2 × 20 = -6.
        awaitValues(oids, "1", f(25.0), f(77.0), f(25.0), f(77.0), f(45.5),
            f(-10.0), f(10.0), f(-6.0), f(100.0), f(20.0), f(100.0));

        JANOS.setDevice(0xA100000000000128L, probe(-3.5));
        JANOS.setDevice(0xA10000000000017EL, environ(480, 728));
        // Only the changed columns are read: the probe's -3.5, and 480/16 = 30.0 for the
        // environmental module.
        awaitValues(new String[] {"40.1.2.1", "126.1.2.1"}, f(-3.5), f(30.0));

        // Row 2 of the probe table would be the unattached Type28_2.
        PDU absent = AgentFixture.request(PDU.GET, SnmpConstants.version1, 0, ROWS + "40.1.1.2");
        assertEquals(PDU.noSuchName, absent.getErrorStatus());
    }

    private static void attach(String name, long address, byte[] block)
    {
        JANOS.setDevice(address, block);
        JANOS.setRegistryString("Externals/DeviceOrder/" + name, Long.toHexString(address));
    }

    private static String f(double value)
    {
        return FORMAT.format(value);
    }

    /** Polls the rows until they hold the values, at most 2 s (ten query intervals). */
    private static void awaitValues(String[] oids, String... expected) throws Exception
    {
        String[] full = new String[oids.length];
        for (int i = 0; i < oids.length; i++)
        {
            full[i] = ROWS + oids[i];
        }
        List<String> values = null;
        // The sleep sits in the update clause, so the first GET goes out at once. An error status
        // or a missing response leaves an empty list, which never equals the expectation, so the
        // loop tries again.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; Thread.sleep(100))
        {
            PDU response = AgentFixture.request(PDU.GET, SnmpConstants.version1, 0, full);
            values = new ArrayList<String>();
            for (int i = 0; null != response && 0 == response.getErrorStatus() && i < response.size(); i++)
            {
                values.add(response.get(i).getVariable().toString());
            }
            if (values.equals(Arrays.asList(expected)))
            {
                return;
            }
        }
        // Reached only at the deadline, so the failure shows the last values the agent answered.
        assertEquals(Arrays.asList(expected), values);
    }

    static byte[] probe(double celsius)
    {
        byte[] block = new byte[8];
        // Eight bytes holding the double's bits, most significant byte first, as the host's
        // setLong writes them.
        ArrayUtils.setLong(block, 0, Double.doubleToLongBits(celsius));
        return block;
    }

    /** Id 104 (all sensors), temperature and humidity in 1/16 units, little-endian. */
    static byte[] environ(int celsius16, int humidity16)
    {
        byte[] block = new byte[35];
        block[3] = (byte) 104;
        block[5] = (byte) celsius16;
        block[6] = (byte) (celsius16 >> 8);
        block[7] = (byte) humidity16;
        block[8] = (byte) (humidity16 >> 8);
        return block;
    }

    static byte[] analog(int... raw)
    {
        // Twelve bytes, so at most six channels. Each goes big-endian at offset 2i, and the short
        // cast keeps 65535 as 0xFF 0xFF.
        byte[] block = new byte[12];
        for (int i = 0; i < raw.length; i++)
        {
            ArrayUtils.setShort(block, i * 2, (short) raw[i]);
        }
        return block;
    }
}
