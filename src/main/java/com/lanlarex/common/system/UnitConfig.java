package com.lanlarex.common.system;

import com.dallelor.system.JANOS;

/**
 * What the unit is, from the host: its serial number, its model and how many digital inputs and
 * relay outputs it has (registry keys IO/Inputs/Count and IO/Outputs/Count, 8 each by default).
 */
public class UnitConfig
{
    public static final int SERIAL_NUMBER = JANOS.getSerialNumber();
    public static final String MODEL = JANOS.getRegistryString("Device/Model", "EX");

    private UnitConfig()
    {
    }

    public static int getInputCount()
    {
        return JANOS.getRegistryInt("IO/Inputs/Count", 8);
    }

    public static int getOutputCount()
    {
        return JANOS.getRegistryInt("IO/Outputs/Count", 8);
    }
}
