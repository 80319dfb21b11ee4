/*
 * Checks SNMPObjectIdentifier's BER form and its ordering. Each OID is encoded and compared byte
 * for byte, then decoded through SNMPCodec.getNextSnmpObject back to the same dotted text; the
 * second test shuffles OIDs, sorts them by compareTo and expects arc-by-arc numeric order.
 */
package com.dallelor.snmp.objects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/** BER encoding of SNMPObjectIdentifier and its order, which the OID store walks by. */
public class SNMPObjectIdentifierTest
{
    @Test
    public void arcsEncodeBase128WithTheFirstTwoPacked() throws IOException
    {
        String[] oids = {"1.3.6.1.4.1.31976.1", "2.100.128"};
        // The first two arcs pack as 40 * first + second (1.3 gives 0x2B; 2.100 gives 180 = 0x81
        // 0x34), and each arc is base 128 with the top bit set on all but its last byte: 31976 =
        // 1*16384 + 121*128 + 104 gives 0x81 0xF9 0x68, and 128 gives 0x81 0x00.
        int[][] forms = {{0x06, 0x09, 0x2B, 0x06, 0x01, 0x04, 0x01, 0x81, 0xF9, 0x68, 0x01},
                {0x06, 0x04, 0x81, 0x34, 0x81, 0x00}};
        for (int i = 0; i < oids.length; i++)
        {
            byte[] form = new byte[forms[i].length];
            for (int j = 0; j < form.length; j++)
            {
                form[j] = (byte) forms[i][j];
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new SNMPObjectIdentifier(oids[i]).encodeBER(new SNMPCodec(out));
            assertArrayEquals(oids[i], form, out.toByteArray());

            SNMPObject decoded = new SNMPCodec(new ByteArrayInputStream(Arrays.copyOf(form, form.length + 1))).getNextSnmpObject();
            assertEquals(oids[i], decoded.toString());
        }
    }

    @Test
    public void oidsOrderArcByArcWithAPrefixFirst()
    {
        // 1.3.6.1.9 before 1.3.6.1.10 shows arcs compare as numbers, not text, and each prefix
        // sorts before its extensions.
        String[] ordered = {"1.3.6.1", "1.3.6.1.2", "1.3.6.1.2.1.1.1.0", "1.3.6.1.9", "1.3.6.1.10", "1.3.6.2", "1.3.7"};
        List<SNMPObjectIdentifier> oids = new ArrayList<SNMPObjectIdentifier>();
        for (String oid : ordered)
        {
            oids.add(new SNMPObjectIdentifier(oid));
        }
        // A fixed seed gives the same shuffle on every run.
        Collections.shuffle(oids, new Random(7));
        Collections.sort(oids);
        assertEquals(Arrays.asList(ordered).toString(), oids.toString());
        // A leading dot makes no difference to the comparison.
        assertEquals(0, new SNMPObjectIdentifier("1.3.6.1").compareTo(new SNMPObjectIdentifier(".1.3.6.1")));
    }
}
