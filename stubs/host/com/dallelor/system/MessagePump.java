/*
 * STAND-IN for the I/O controller's runtime (the host): its system message pump. A message posted
 * through one open pump reaches every other open pump of this JVM, not the one that posted it.
 */
package com.dallelor.system;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

public class MessagePump
{
    private static final CopyOnWriteArrayList<MessagePump> OPEN_PUMPS = new CopyOnWriteArrayList<MessagePump>();

    private final LinkedBlockingQueue<SystemMsg> _queue = new LinkedBlockingQueue<SystemMsg>();

    public void open()
    {
        OPEN_PUMPS.addIfAbsent(this);
    }

    public void close()
    {
        OPEN_PUMPS.remove(this);
    }

    /** Blocks until a message arrives; null when interrupted. */
    public SystemMsg getMessage()
    {
        try
        {
            return _queue.take();
        }
        catch (InterruptedException ex)
        {
            Thread.currentThread().interrupt();
            return null;
        }
    }

    public void postMessage(SystemMsg msg)
    {
        for (MessagePump pump : OPEN_PUMPS)
        {
            if (pump != this)
            {
                pump._queue.add(msg);
            }
        }
    }
}
