package com.lanlarex.common.externalmodules;

import com.lanlarex.common.utils.HexUtils;
import com.dallelor.system.JANOS;

import java.io.IOException;

/**
 * Tells whether a device answers on the sensor bus.
 */
public class PresentDevices
{
    private PresentDevices()
    {
    }

    /**
     * True when the device at that address (16 hex digits) returns its block now.
     */
    public static boolean isPresent(String addressString)
    {
        try
        {
            JANOS.readDeviceBlock(HexUtils.parseHexAsLong(addressString));
            return true;
        }
        catch (IOException ex)
        {
            return false;
        }
    }
}
