package com.lanlarex.common.iolog;

import com.dallelor.internalio.IOMonitor;

/**
 * Raises an IoChannelEvent for each relay output that changes.
 */
public class RelayOutputsIoLogMonitor extends IoLogMonitor
{
    @Override
    protected int getChangedMask()
    {
        return IOMonitor.ChangedOutputs;
    }
}
