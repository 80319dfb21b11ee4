/*
 * Checks that an IOMonitor listener hears one event for each toggled bit, with ChangedInputs or
 * ChangedOutputs holding just that bit and InputStates and OutputStates matching the host's
 * states.
 */
package com.dallelor.internalio;

import com.dallelor.system.JANOS;

import org.junit.Test;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Tests IOMonitor: its listeners hear each input or output change, with ChangedInputs and ChangedOutputs set. */
public class IOMonitorTest
{
    /**
     * 1 << 7 is 128.
     */
    private static final int BIT = 1 << 7; // input 8, output 8

    @Test
    public void listenersSeeChangedBits() throws Exception
    {
        LinkedBlockingQueue<String> seen = new LinkedBlockingQueue<String>();
        IOMonitor.addListener(e ->
        {
            // Events that do not touch bit 7 are ignored, so changes on other channels stay out of
            // the queue.
            if (0 != ((IOMonitor.ChangedInputs | IOMonitor.ChangedOutputs) & BIT))
            {
                seen.add(IOMonitor.ChangedInputs + "/" + IOMonitor.ChangedOutputs + " " + IOMonitor.InputStates + "/" + IOMonitor.OutputStates);
            }
        });
        IOMonitor.start();
        Thread.sleep(300); // a monitor started here takes its first states
        try
        {
            // XOR flips the bit whatever its current state, and the finally block flips both bits
            // back.
            JANOS.setInputStates(JANOS.getInputStates() ^ BIT);
            assertEquals(BIT + "/0 " + JANOS.getInputStates() + "/" + JANOS.getOutputStates(), seen.poll(5, TimeUnit.SECONDS));
            // A single toggle must not produce a second event within 300 ms.
            assertNull(seen.poll(300, TimeUnit.MILLISECONDS));
            JANOS.setOutputStates(JANOS.getOutputStates() ^ BIT);
            assertEquals("0/" + BIT + " " + JANOS.getInputStates() + "/" + JANOS.getOutputStates(), seen.poll(5, TimeUnit.SECONDS));
        }
        finally
        {
            JANOS.setInputStates(JANOS.getInputStates() ^ BIT);
            JANOS.setOutputStates(JANOS.getOutputStates() ^ BIT);
        }
    }
}
