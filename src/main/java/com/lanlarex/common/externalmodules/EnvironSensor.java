package com.lanlarex.common.externalmodules;

import com.dallelor.janoslib.externalio.Type7E;

/**
 * Environmental sensor (type 0x7E) over the Type7E driver. It is not a TempProbe, so callers that
 * test for TempProbe first do not take it for one.
 */
public class EnvironSensor extends ExternalDevice
{
    private final Type7E _type7E;

    public EnvironSensor(Type7E type7E)
    {
        super(type7E);
        _type7E = type7E;
    }

    public double getCelsius()
    {
        return _type7E.getTempC();
    }

    public double getFahrenheit()
    {
        return _type7E.getTempF();
    }

    public double getHumidity()
    {
        return _type7E.getHumidity();
    }
}
