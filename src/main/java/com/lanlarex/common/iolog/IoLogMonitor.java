package com.lanlarex.common.iolog;

import com.dallelor.internalio.IOChangedListener;
import com.dallelor.internalio.IOMonitor;

import java.util.ArrayList;
import java.util.EventObject;

/**
 * Joins IOMonitor and raises one IoChannelEvent per changed channel of the mask a subclass reads.
 */
public abstract class IoLogMonitor implements IOChangedListener
{
    private final ArrayList<IoChannelLogListener> _listeners = new ArrayList<IoChannelLogListener>();

    /** The changed channels of the last IOMonitor scan, bit 0 = channel 1. */
    protected abstract int getChangedMask();

    public void addIoChannelLogEventListener(IoChannelLogListener listener)
    {
        _listeners.add(listener);
    }

    public void start()
    {
        IOMonitor.addListener(this);
        IOMonitor.start();
    }

    @Override
    public void ioChanged(EventObject e)
    {
        int changed = getChangedMask();
        for (int i = 0; i < 32; i++)
        {
            if (0 != (changed & (1 << i)))
            {
                for (IoChannelLogListener listener : _listeners)
                {
                    listener.onIoChannelEvent(new IoChannelEvent(i + 1));
                }
            }
        }
    }
}
