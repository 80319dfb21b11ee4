package com.lanlarex.common.externalmodules;

import com.dallelor.janoslib.externalio.ExternalModule;
import com.dallelor.janoslib.externalio.RegistryEnumerateModules;
import com.dallelor.janoslib.externalio.Type28;
import com.dallelor.janoslib.externalio.Type7E;
import com.dallelor.janoslib.externalio.TypeFD;
import com.dallelor.janoslib.externalio.TypeFE;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The modules configured in the registry's Externals/DeviceOrder (Type28_N, Type7E_N, TypeFD_N,
 * TypeFE_N), one object per address.
 */
public class ExternalDeviceMap
{
    private static final Hashtable<String, ExternalDevice> DEVICES_BY_ADDRESS = new Hashtable<String, ExternalDevice>();

    private ExternalDeviceMap()
    {
    }

    /**
     * Reads Externals/DeviceOrder on each call, so modules added there show up and removed ones
     * drop out; a module seen before comes back as the same object. Temperature probes come first,
     * then environmental sensors, 10 V and 4-20 mA modules, each in index order.
     */
    public static synchronized Enumeration<ExternalDevice> elements()
    {
        Vector<ExternalDevice> devices = new Vector<ExternalDevice>();

        for (int index : getIndexes("28"))
        {
            add(devices, Type28.getByIndex(index - 1));
        }
        for (int index : getIndexes("7E"))
        {
            add(devices, Type7E.getByIndex(index - 1));
        }
        for (int index : getIndexes("FD"))
        {
            add(devices, TypeFD.getByIndex(index - 1));
        }
        for (int index : getIndexes("FE"))
        {
            add(devices, TypeFE.getByIndex(index - 1));
        }

        return devices.elements();
    }

    /**
     * The N of each registry name TypeXX_N of that type code.
     */
    private static int[] getIndexes(String typeCode)
    {
        String[] names = new RegistryEnumerateModules(typeCode).getExternalDeviceAddressStrings();
        int[] indexes = new int[names.length];
        for (int i = 0; i < names.length; i++)
        {
            indexes[i] = Integer.parseInt(names[i].substring(names[i].indexOf('_') + 1));
        }
        return indexes;
    }

    /**
     * getByIndex gives null when the name is written another way than TypeXX_N (say TypeFD_01):
     * that module is left out. A new object is made only when the address has none yet over this
     * same driver object.
     */
    private static void add(Vector<ExternalDevice> devices, ExternalModule module)
    {
        if (null != module)
        {
            ExternalDevice device = DEVICES_BY_ADDRESS.get(module.AddressString);
            if (null == device || device._module != module)
            {
                device = createDevice(module);
                DEVICES_BY_ADDRESS.put(module.AddressString, device);
            }
            devices.add(device);
        }
    }

    private static ExternalDevice createDevice(ExternalModule module)
    {
        if (module instanceof Type28)
        {
            return new TempProbe((Type28)module);
        }
        if (module instanceof Type7E)
        {
            return new EnvironSensor((Type7E)module);
        }
        if (module instanceof TypeFD)
        {
            return new TenVoltModule((TypeFD)module);
        }
        return new FourTwentyModule((TypeFE)module);
    }
}
