/*
 * Checks that SystemMessageHandler accepts type 1 messages but not type 2, and that
 * notifyListeners hands each listener the message bytes as text.
 */
package com.dallelor.system.messaging.system;

import com.dallelor.system.SystemMsg;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Tests SystemMessageHandler: a type 1 message reaches systemShutdownMessageReceived with its text. */
public class SystemMessageHandlerTest
{
    @Test
    public void shutdownMessageReachesListeners()
    {
        SystemMessageHandler handler = new SystemMessageHandler();
        List<String> got = new ArrayList<String>();
        // The cast makes got::add the listener, so each text passed to it lands in got.
        handler.addListener((SystemMessageListener) got::add);
        SystemMsg shutdown = new SystemMsg(1, "Shutdown/Now".getBytes());
        assertTrue(handler.shouldHandle(shutdown));
        assertFalse(handler.shouldHandle(new SystemMsg(2, new byte[0])));
        handler.notifyListeners(shutdown);
        assertEquals(Arrays.asList("Shutdown/Now"), got);
    }
}
