/*
 * Checks the SNMP agent's traps, driving the host through JANOS and catching traps with
 * AgentFixture.awaitTrap by OID. The agent is started once for the class; the boot test expects a
 * trap sent at start, and the two change tests each run three cases through toggle. toggle sets
 * registry keys, flips one input or output bit, awaits that channel's trap and, in its finally
 * block, restores the keys and flips the bit back, so every case leaves registry and states as it
 * found them.
 */
package com.dallelor.snmp;

import com.dallelor.system.JANOS;

import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.PDUv1;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** Tests the agent's traps: on an input or output change that the registry enables, and once at boot. */
public class SnmpMainTrapsTest
{
    @BeforeClass
    public static void start() throws Exception
    {
        // Runs before any test, so the agent is up and has had its chance to send the boot trap.
        AgentFixture.start();
    }

    @Test
    public void inputChangeSendsTrapWhenEnabled() throws Exception
    {
        // Channel 6 enabled by its own SnmpTrap key and channel 5 with SnmpTrapMask 1 each expect
        // a trap; channel 4 with mask 2 and its own key false expects none within the wait.
        assertNotNull(toggle(true, 6, "IO/Inputs/din6/SnmpTrap", "true"));
        assertNotNull(toggle(true, 5, "IO/Inputs/SnmpTrapMask", "1"));
        assertNull(toggle(true, 4, "IO/Inputs/SnmpTrapMask", "2", "IO/Inputs/din4/SnmpTrap", "false"));
    }

    @Test
    public void outputChangeSendsTrapWhenEnabled() throws Exception
    {
        assertNotNull(toggle(false, 6, "IO/Outputs/rout6/SnmpTrap", "true"));
        assertNotNull(toggle(false, 5, "IO/Outputs/SnmpTrapMask", "1"));
        assertNull(toggle(false, 4, "IO/Outputs/SnmpTrapMask", "2", "IO/Outputs/rout4/SnmpTrap", "false"));
    }

    @Test
    public void bootCompleteTrapSentAtStart() throws Exception
    {
        PDUv1 trap = AgentFixture.awaitTrap("1.3.6.1.4.1.31976.1.0.1", 5000);
        assertNotNull(trap);
        // With the host's defaults, serial 612345678 and reset count 1, the text is "612345678;
        // Boot Complete (1)".
        String text = JANOS.getSerialNumber() + "; Boot Complete (" + JANOS.getPOR() + ")";
        assertEquals(new VariableBinding(new OID("1.3.6.1.4.1.31976.1.0.1"), new OctetString(text)), trap.get(0));
    }

    /** With the registry keys set, toggles the channel: its trap (binding the new state) or null; restores both. */
    private static PDUv1 toggle(boolean input, int channel, String... keysAndValues) throws Exception
    {
        // Only the even slots are used, each keeping the prior value of the key at that index; a
        // key that was absent is saved as null and written back as null.
        String[] old = new String[keysAndValues.length];
        // Arguments must come in key, value pairs: an odd count fails at keysAndValues[i + 1].
        for (int i = 0; i < keysAndValues.length; i += 2)
        {
            old[i] = JANOS.getRegistryString(keysAndValues[i], null);
            JANOS.setRegistryString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // Inputs use arc 2 and outputs arc 4, with the channel as the last arc: input 6 gives
        // 1.3.6.1.4.1.31976.1.1.2.1.2.6.
        String oid = "1.3.6.1.4.1.31976.1.1." + (input ? 2 : 4) + ".1.2." + channel;
        // Channels are 1-based, so channel 6 is bit 5, mask 0x20.
        int bit = 1 << (channel - 1);
        try
        {
            // flip returns all states after the toggle; masking and shifting leaves this channel's
            // 0 or 1, e.g. states 0x20 for channel 6 give (0x20 & 0x20) >> 5 = 1, the value the
            // trap must bind.
            int state = (flip(input, bit) & bit) >> (channel - 1);
            // Waits up to 1 s; null means no trap for this OID arrived.
            PDUv1 trap = AgentFixture.awaitTrap(oid, 1000);
            if (null != trap)
            {
                assertEquals(new VariableBinding(new OID(oid), new Integer32(state)), trap.get(0));
            }
            return trap;
        }
        finally
        {
            for (int i = 0; i < keysAndValues.length; i += 2)
            {
                JANOS.setRegistryString(keysAndValues[i], old[i]);
            }
            // A second XOR of the same bit returns the channel to its state before the call.
            flip(input, bit);
            Thread.sleep(200); // the I/O monitor sees this change before the next one
        }
    }

    /** Toggles the channel's bit, returning the new states. */
    private static int flip(boolean input, int bit)
    {
        if (input)
        {
            JANOS.setInputStates(JANOS.getInputStates() ^ bit);
            return JANOS.getInputStates();
        }
        JANOS.setOutputStates(JANOS.getOutputStates() ^ bit);
        return JANOS.getOutputStates();
    }
}
