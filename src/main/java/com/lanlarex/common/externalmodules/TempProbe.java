/*
 * Exposes the probe's Celsius and Fahrenheit values, which hold whatever the last inherited read()
 * fetched through the driver.
 */
package com.lanlarex.common.externalmodules;

import com.dallelor.janoslib.externalio.Type28;

/**
 * Temperature probe (type 0x28) over the Type28 driver.
 */
public class TempProbe extends ExternalDevice
{
    private final Type28 _type28;

    public TempProbe(Type28 type28)
    {
        super(type28);
        // Kept as Type28 so the getters can reach getTempC and getTempF, since the base class
        // holds the driver only as an ExternalModule.
        _type28 = type28;
    }

    public double getCelsius()
    {
        return _type28.getTempC();
    }

    public double getFahrenheit()
    {
        return _type28.getTempF();
    }
}
