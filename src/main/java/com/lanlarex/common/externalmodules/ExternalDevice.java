package com.lanlarex.common.externalmodules;

import com.dallelor.janoslib.externalio.ExternalModule;

/**
 * A module on the sensor bus over its driver in com.dallelor.janoslib.externalio: its address,
 * its 1-based index among the modules of its type, and a read through the driver.
 */
public abstract class ExternalDevice
{
    /**
     * The address as 16 hex digits, for example "0000000000000028".
     */
    public final String DeviceAddressString;

    /**
     * The N of the registry name TypeXX_N, the driver's TypeIndex.
     */
    public final int DeviceIndex;

    final ExternalModule _module;

    protected ExternalDevice(ExternalModule module)
    {
        _module = module;
        DeviceAddressString = module.AddressString;
        DeviceIndex = module.TypeIndex;
    }

    /**
     * Reads the module through its driver; the getters return the values of the last read.
     */
    public void read() throws Throwable
    {
        _module.read();
    }
}
