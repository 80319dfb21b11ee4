package com.lanlarex.common.externalmodules;

import com.dallelor.janoslib.externalio.TypeFE;

/**
 * The 4-20 mA module (type 0xFE) over the TypeFE driver: four inputs and two outputs.
 */
public class FourTwentyModule extends ExternalDevice
{
    private final TypeFE _typeFE;

    public FourTwentyModule(TypeFE typeFE)
    {
        super(typeFE);
        _typeFE = typeFE;
    }

    /**
     * channel is 1-based (1..4), as in the driver.
     */
    public double getScaledInput(int channel)
    {
        return _typeFE.getScaledInput(channel);
    }

    /**
     * channel is 1-based (1..2), as in the driver.
     */
    public double getScaledOutput(int channel)
    {
        return _typeFE.getScaledOutput(channel);
    }
}
