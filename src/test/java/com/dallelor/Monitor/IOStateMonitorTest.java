/*
 * Drives IOStateMonitor in two ways. The first test runs the monitor's own thread against channel
 * listeners and reads what they hear from a queue. The second calls the scan steps by hand and
 * reads the state objects left in the pump. Each test clears the bits it uses before it starts and
 * again in finally, so every run begins with those inputs and outputs low, whatever an earlier run
 * left.
 */
package com.dallelor.Monitor;

import com.dallelor.Message.MessagePump;
import com.dallelor.system.JANOS;

import org.junit.Test;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Tests IOStateMonitor: per-channel listeners told of input and output changes, pulses seen through the counters. */
public class IOStateMonitorTest
{
    /**
     * 1 << 6 is 64, bit index 6; the channel numbers given to addStateListener count from 1, so
     * bit 6 is channel 7.
     */
    private static final int BIT = 1 << 6; // input 7, output 7
    /**
     * 64 | 128 | 256 = 448, which covers bits 6 to 8.
     */
    private static final int INPUTS = BIT | BIT << 1 | BIT << 2; // inputs 7, 8 and 9

    @Test
    public void listenersHearChangesOfTheirChannel() throws Exception
    {
        // The bits are set low before the monitor starts, so raising them later is a change the
        // monitor sees.
        JANOS.setInputStates(JANOS.getInputStates() & ~INPUTS);
        JANOS.setOutputStates(JANOS.getOutputStates() & ~BIT);
        LinkedBlockingQueue<String> heard = new LinkedBlockingQueue<String>();
        IOStateListener listener = (io, channel, state, inputMask, outputMask) -> heard.add(io + ":" + channel + "=" + state + " " + inputMask + "/" + outputMask);
        IOStateMonitor monitor = new IOStateMonitor(new MessagePump());
        monitor.addStateListener(listener, IOStateMonitor.INPUT, 7);
        monitor.addStateListener(listener, IOStateMonitor.INPUT, 9);
        monitor.addStateListener(listener, IOStateMonitor.OUTPUT, 7);
        monitor.setScanRate(20);
        monitor.start();
        try
        {
            JANOS.setInputStates(JANOS.getInputStates() | INPUTS); // input 8 has no listener
            // Expects input (0) channel 7 high, followed by the masks, which must equal the host's
            // current input and output states.
            assertEquals("0:7=1 " + JANOS.getInputStates() + "/" + JANOS.getOutputStates(), heard.poll(5, TimeUnit.SECONDS));
            assertEquals("0:9=1 " + JANOS.getInputStates() + "/" + JANOS.getOutputStates(), heard.poll(5, TimeUnit.SECONDS));
            JANOS.setOutputStates(JANOS.getOutputStates() | BIT);
            assertEquals("1:7=1 " + JANOS.getInputStates() + "/" + JANOS.getOutputStates(), heard.poll(5, TimeUnit.SECONDS));
            // After the three expected messages the queue stays empty for 200 ms, so each change
            // is heard only once.
            assertNull(heard.poll(200, TimeUnit.MILLISECONDS));
        }
        finally
        {
            monitor.stop();
            JANOS.setInputStates(JANOS.getInputStates() & ~INPUTS);
            JANOS.setOutputStates(JANOS.getOutputStates() & ~BIT);
        }
    }

    @Test
    public void scansReportEachPulseOnce() throws Exception
    {
        JANOS.setInputStates(JANOS.getInputStates() & ~BIT);
        MessagePump pump = new MessagePump();
        IOStateMonitor monitor = new IOStateMonitor(pump);
        monitor.addStateListener((io, channel, state, inputMask, outputMask) -> { }, IOStateMonitor.INPUT, 7);
        try
        {
            JANOS.setInputStates(JANOS.getInputStates() | BIT);
            assertEquals("1", scan(monitor, pump));
            assertEquals("", scan(monitor, pump)); // no false pulse at the next scan
            JANOS.pulseInput(6);
            assertEquals("01", scan(monitor, pump)); // high, a pulse, high
            JANOS.setInputStates(JANOS.getInputStates() & ~BIT);
            JANOS.setInputStates(JANOS.getInputStates() | BIT);
            JANOS.setInputStates(JANOS.getInputStates() & ~BIT);
            assertEquals("010", scan(monitor, pump)); // high, low, high, low
            JANOS.pulseInput(6);
            assertEquals("10", scan(monitor, pump)); // low, a pulse, low
        }
        finally
        {
            JANOS.setInputStates(JANOS.getInputStates() & ~BIT);
        }
    }

    /** One scan as the monitor's thread makes it; returns the states queued for the listeners. */
    private static String scan(IOStateMonitor monitor, MessagePump pump) throws Exception
    {
        // Reads the change masks before firing, in the same order as the monitor's thread.
        monitor.getInputsChangeMask();
        monitor.getOutputsChangeMask();
        monitor.fireStateChanges();
        StringBuilder states = new StringBuilder();
        // Drains the pump by size because get waits while the pump is empty; each object's state
        // is appended, giving strings such as "010".
        while (0 < pump.size())
        {
            states.append(((IOStateMessagePumpObject) pump.get()).state);
        }
        return states.toString();
    }
}
