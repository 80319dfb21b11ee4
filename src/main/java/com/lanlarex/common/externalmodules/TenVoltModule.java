package com.lanlarex.common.externalmodules;

import com.dallelor.janoslib.externalio.TypeFD;

/**
 * The +/-10 V module (type 0xFD) over the TypeFD driver: four inputs and two outputs.
 */
public class TenVoltModule extends ExternalDevice
{
    private final TypeFD _typeFD;

    public TenVoltModule(TypeFD typeFD)
    {
        super(typeFD);
        _typeFD = typeFD;
    }

    /**
     * channel is 1-based (1..4), as in the driver.
     */
    public double getScaledInput(int channel)
    {
        return _typeFD.getScaledInput(channel);
    }

    /**
     * channel is 1-based (1..2), as in the driver.
     */
    public double getScaledOutput(int channel)
    {
        return _typeFD.getScaledOutput(channel);
    }
}
