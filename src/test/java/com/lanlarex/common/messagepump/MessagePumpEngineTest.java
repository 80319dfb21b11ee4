/*
 * Checks that MessagePumpEngine passes messages posted through the host's MessagePump to its
 * listeners in posting order. The agent fixture starts the engine; two listeners are added, the
 * first throwing on type 4101, the second queueing types 4101 to 4103. The test posts three
 * messages from a separate MessagePump, polls the queue for them, and closes that pump in finally.
 */
package com.lanlarex.common.messagepump;

import com.dallelor.snmp.AgentFixture;
import com.dallelor.system.MessagePump;
import com.dallelor.system.SystemMsg;

import org.junit.Test;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Tests MessagePumpEngine: its listeners get, in order, every system message another application posts. */
public class MessagePumpEngineTest
{
    @Test
    public void listenersGetPostedMessagesInOrder() throws Exception
    {
        AgentFixture.start(); // the agent starts the engine as it runs
        LinkedBlockingQueue<String> got = new LinkedBlockingQueue<String>();
        // Because this listener throws on 4101, the second listener still getting "4101 text 4101"
        // shows one failing listener does not stop the others.
        MessagePumpEngine.addListener(msg ->
        {
            if (4101 == msg.type)
            {
                throw new IllegalStateException("a failing listener (expected by MessagePumpEngineTest)");
            }
        });
        MessagePumpEngine.addListener(msg ->
        {
            // Only the test's types are kept, so other messages the engine sees cannot upset the
            // order check.
            if (4101 <= msg.type && msg.type <= 4103)
            {
                got.add(msg.type + " " + new String(msg.msg));
            }
        });
        MessagePump application = new MessagePump();
        application.open();
        try
        {
            for (int type = 4101; type <= 4103; type++)
            {
                application.postMessage(new SystemMsg(type, ("text " + type).getBytes()));
            }
            for (int type = 4101; type <= 4103; type++)
            {
                // poll returns null after 5 s, which fails the comparison.
                assertEquals(type + " text " + type, got.poll(5, TimeUnit.SECONDS));
            }
            assertNull(got.poll(300, TimeUnit.MILLISECONDS)); // the engine's repost is not read again
        }
        finally
        {
            application.close();
        }
    }
}
