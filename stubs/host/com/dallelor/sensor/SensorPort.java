/*
 * STAND-IN for the I/O controller's runtime (the host): its sensor bus port. The devices are the
 * blocks attached with JANOS.setDevice; data() answers the frame with the selected device's block.
 */
package com.dallelor.sensor;

import com.dallelor.system.JANOS;

import java.io.IOException;

public class SensorPort
{
    private long _selected;
    private boolean _isSelected;

    public void open()
    {
    }

    public void select(long address) throws IOException
    {
        JANOS.readDeviceBlock(address);
        _selected = address;
        _isSelected = true;
    }

    /** Exchanges a frame with the selected device: its block is laid over buf from off. */
    public void data(byte[] buf, int off, int len) throws IOException
    {
        if (!_isSelected)
        {
            throw new IOException("no device selected");
        }
        byte[] block = JANOS.readDeviceBlock(_selected);
        System.arraycopy(block, 0, buf, off, Math.min(len, block.length));
    }

    public void close()
    {
        _isSelected = false;
    }
}
