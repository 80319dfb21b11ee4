package com.dallelor.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.dallelor.janoslib.externalio.Type28;
import com.dallelor.snmp.objects.SNMPObject;
import com.dallelor.system.JANOS;
import com.lanlarex.common.externalmodules.TempProbe;

import org.junit.Test;

/** ExternalTempToSnmp publishes a probe's row and changes it in place on update. */
public class ExternalTempToSnmpTest
{
    private static final String ROW = SNMPStore.EXTERNALS + "40.1.";

    @Test
    public void publishesTheProbeRowAndUpdatesItInPlace() throws Throwable
    {
        long address = 0xA200000000000928L;
        JANOS.setDevice(address, ExternalModuleInteregatorTest.probe(21.5));
        TempProbe probe = new TempProbe(new Type28(address));
        probe.read();
        ExternalTempToSnmp row = new ExternalTempToSnmp(probe, 9);
        SNMPObject celsius = SNMPStore.findPair(ROW + "2.9").getObject();
        assertEquals("9", SNMPStore.findPair(ROW + "1.9").getObject().toString());
        assertEquals(String.format("%.2f", 21.5), celsius.toString());
        // 21.5 × 1.8 + 32 = 70.7 degrees Fahrenheit.
        assertEquals(String.format("%.2f", 70.7), SNMPStore.findPair(ROW + "3.9").getObject().toString());

        JANOS.setDevice(address, ExternalModuleInteregatorTest.probe(-40.0));
        probe.read();
        row.update();
        // update must change the existing object, not put a new one into the store.
        assertSame(celsius, SNMPStore.findPair(ROW + "2.9").getObject());
        assertEquals(String.format("%.2f", -40.0), celsius.toString());
        // -40 reads the same in both scales.
        assertEquals(String.format("%.2f", -40.0), SNMPStore.findPair(ROW + "3.9").getObject().toString());
    }
}
