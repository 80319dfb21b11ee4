package com.lanlarex.common.iolog;

import com.dallelor.internalio.IOMonitor;

/**
 * Raises an IoChannelEvent for each digital input that changes.
 */
public class DigitalInputsIoLogMonitor extends IoLogMonitor
{
    @Override
    protected int getChangedMask()
    {
        return IOMonitor.ChangedInputs;
    }
}
