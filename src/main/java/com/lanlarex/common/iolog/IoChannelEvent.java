package com.lanlarex.common.iolog;

/**
 * A change on one I/O channel.
 */
public class IoChannelEvent
{
    /** The channel that changed, 1-based. */
    public int Channel;

    public IoChannelEvent(int channel)
    {
        Channel = channel;
    }
}
