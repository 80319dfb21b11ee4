/*
 * Checks SNMPCodec's BER lengths and SNMPVarBindings decoding against snmp4j's own encoder. The
 * first test encodes each length and compares the bytes and bytesNeededForLength with the expected
 * short or long form, then decodes the form back from a stream padded with as many content bytes
 * as it announces; malformed lengths must raise IOException. The second builds a SEQUENCE of three
 * bindings with snmp4j, writes a fourth binding after it, and checks that decoding stops at the
 * sequence's end.
 */
package com.dallelor.snmp.objects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.snmp4j.asn1.BER;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/** BER lengths of SNMPCodec and the binding list that SNMPVarBindings reads with it. */
public class SNMPCodecTest
{
    @Test
    public void lengthsTakeTheShortFormBelow128AndTheLongFormAbove() throws IOException
    {
        int[] lengths = {0, 127, 128, 255, 256, 300, 70000};
        // Below 128 a length is one byte; above, the first byte is 0x80 plus the count of length
        // bytes, followed by the length big-endian: 300 = 0x012C gives 0x82 0x01 0x2C, and 70000 =
        // 0x011170 gives 0x83 0x01 0x11 0x70.
        int[][] forms = {{0x00}, {0x7F}, {0x81, 0x80}, {0x81, 0xFF}, {0x82, 0x01, 0x00}, {0x82, 0x01, 0x2C},
                {0x83, 0x01, 0x11, 0x70}};
        for (int i = 0; i < lengths.length; i++)
        {
            byte[] form = new byte[forms[i].length];
            for (int j = 0; j < form.length; j++)
            {
                // The cast turns values above 0x7F, such as 0x81, into negative Java bytes with
                // the same bit pattern.
                form[j] = (byte) forms[i][j];
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            new SNMPCodec(out).encodeLength(lengths[i]);
            assertArrayEquals("length " + lengths[i], form, out.toByteArray());
            assertEquals(form.length, SNMPCodec.bytesNeededForLength(lengths[i]));
            // The content bytes are present because a length reaching past the data is refused, as
            // the first bad case below shows.
            byte[] in = Arrays.copyOf(form, form.length + lengths[i]);
            assertEquals(lengths[i], new SNMPCodec(new ByteArrayInputStream(in)).decodeLength());
        }

        // a length past the data, or of more than 4 bytes, is refused
        byte[][] bad = {{(byte) 0x82, 0x01, 0x2C, 0, 0}, {(byte) 0x85, 0, 0, 0, 0, 1}};
        // 0x82 0x01 0x2C announces 300 bytes with only 2 behind it; 0x85 announces five length
        // bytes.
        for (byte[] in : bad)
        {
            try
            {
                new SNMPCodec(new ByteArrayInputStream(in)).decodeLength();
                fail("accepted " + Arrays.toString(in));
            }
            catch (IOException expected)
            {
            }
        }
    }

    @Test
    public void varBindingsDecodeReadsEveryBindingAndNoMore() throws IOException
    {
        // A 200-character string needs the long form 0x81 0xC8, so the binding and the sequence
        // around it also cross 127.
        char[] text = new char[200];
        Arrays.fill(text, 'x');
        VariableBinding[] bindings = {new VariableBinding(new OID("1.3.6.1.2.1.1.1.0"), Null.instance),
                new VariableBinding(new OID("1.3.6.1.4.1.31976.1.2.1.0"), new OctetString(new String(text))),
                new VariableBinding(new OID("1.3.6.1.4.1.31976.1.1.1.0"), new Integer32(300))};
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (VariableBinding binding : bindings)
        {
            binding.encodeBER(content);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The header counts only the three bindings; the one written next lies outside the list.
        BER.encodeHeader(out, BER.SEQUENCE, content.size());
        out.write(content.toByteArray());
        bindings[0].encodeBER(out); // beyond the list

        SNMPCodec codec = new SNMPCodec(new ByteArrayInputStream(out.toByteArray()));
        assertEquals(0x30, codec.getTag());
        SNMPVarBindings list = new SNMPVarBindings();
        list.decodeBER(codec);
        // Three, not four: the binding past the sequence length stays unread.
        assertEquals(3, list.getVariablePairCount());
        for (int i = 0; i < 3; i++)
        {
            assertEquals(bindings[i].getOid().toString(), list.getVariablePairs().get(i).getOID().toString());
        }
        assertEquals(new String(text), list.getVariablePairs().get(1).getObject().getValue());
        // The Integer32 value 300 comes back as a Long.
        assertEquals(300L, list.getVariablePairs().get(2).getObject().getValue());
    }
}
