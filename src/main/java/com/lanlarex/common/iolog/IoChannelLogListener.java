package com.lanlarex.common.iolog;

/**
 * Called on the I/O monitor thread once for each channel that changed.
 */
public interface IoChannelLogListener
{
    void onIoChannelEvent(IoChannelEvent e);
}
