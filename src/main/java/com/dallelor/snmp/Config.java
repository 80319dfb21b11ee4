/*
 * Static accessors that read SNMP settings from the registry on every call, each passing
 * RegistryUtils a default value.
 */
package com.dallelor.snmp;

import com.lanlarex.common.system.Application;
import com.lanlarex.common.utils.RegistryUtils;

public class Config
{
    private Config(){}

    public static void init()
    {
        // read each key once at startup
        getTrapHost();
        getExternalQueryInterval();
    }

    public static String getTrapHost()
    {
        return RegistryUtils.getRegistryKey("Snmp/TrapHost", "0.0.0.0");
    }

    /**
     * The key sits under Application's registry root, which is empty until Application.init runs,
     * so a call before init reads a key without the application prefix.
     */
    public static int getExternalQueryInterval()
    {
        return RegistryUtils.getRegistryKey(Application.getRegistryRoot() + "ExternalQueryInterval", 5000);
    }

    public static boolean getShouldUpdateSnmpWithModuleValues(String moduleTypeOrder)
    {
        return RegistryUtils.getRegistryKey("Externals/" + moduleTypeOrder + "/UpdateSnmpWithValues", false);
    }
}
