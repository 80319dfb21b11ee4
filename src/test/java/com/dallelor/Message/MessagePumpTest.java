package com.dallelor.Message;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Tests MessagePump: a FIFO queue whose blocking get wakes on put, interrupt and kill, and whose listeners get each object. */
public class MessagePumpTest
{
    @Test(timeout = 10000)
    public void queueIsFifoAndWaitingGetWakes() throws Exception
    {
        MessagePump pump = new MessagePump();
        pump.put("a");
        pump.put("b");
        assertEquals(2, pump.size());
        assertEquals("a", pump.get());
        assertEquals("b", pump.get());
        assertEquals("c", getWhile(pump, () -> pump.put("c")));
        assertNull(getWhile(pump, pump::interrupt));
        pump.put("d");
        pump.clear();
        assertEquals(0, pump.size());
        assertNull(getWhile(pump, pump::kill));
        pump.put("e"); // a killed pump takes objects again
        assertEquals("e", pump.get());
        pump.interrupt(); // just before the get, as stop() may come just before the pump's thread gets
        assertNull(pump.get());
    }

    @Test
    public void listenersGetEachObjectUntilStopped() throws Exception
    {
        MessagePump pump = new MessagePump();
        List<Object> got = Collections.synchronizedList(new ArrayList<Object>());
        pump.addListener(new MessagePumpListener()
        {
            @Override
            public boolean isObjectReady(EventObject evt, Object obj)
            {
                return true;
            }

            @Override
            public boolean incomingMessage(EventObject evt, Object obj)
            {
                got.add(obj);
                return 2 != got.size(); // declines the second delivery
            }
        });
        pump.put("1");
        pump.put("2");
        pump.put("3");
        pump.start();
        for (int i = 0; i < 100 && got.size() < 4; i++)
        {
            Thread.sleep(50);
        }
        pump.stop();
        assertEquals(Arrays.asList("1", "2", "3", "2"), got);
        pump.put("4");
        Thread.sleep(200);
        assertEquals(4, got.size());
        assertEquals(1, pump.size());
    }

    /** Runs the action while another thread waits in get, and returns what that get gave. */
    private static Object getWhile(MessagePump pump, Runnable action) throws Exception
    {
        Object[] got = {"nothing"};
        Thread thread = new Thread(() -> got[0] = pump.get());
        thread.start();
        while (Thread.State.WAITING != thread.getState())
        {
            Thread.sleep(5);
        }
        action.run();
        thread.join(2000);
        return got[0];
    }
}
