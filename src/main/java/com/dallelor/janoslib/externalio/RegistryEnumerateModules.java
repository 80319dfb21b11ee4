package com.dallelor.janoslib.externalio;

import com.dallelor.system.JANOS;

import java.util.TreeMap;

/**
 * Lists the modules of one type named in the registry's Externals/DeviceOrder: for type code "FD"
 * the names "TypeFD_1", "TypeFD_2" and so on, whose values are the modules' addresses.
 */
public class RegistryEnumerateModules {
    private final String _typeCode;

    public RegistryEnumerateModules(String typeCode) {
        _typeCode = typeCode;
    }

    /**
     * Returns the names, not the addresses: callers read each address with
     * getDeviceAddressForDeviceString. Names match case-insensitively and come back as "Type",
     * the type code, "_" and the index as written, ordered by index, so "TypeFD_2" comes before
     * "TypeFD_10". An empty array when none are listed.
     */
    public String[] getExternalDeviceAddressStrings() {
        String prefix = "type" + _typeCode.toLowerCase() + "_";
        TreeMap<Integer, String> names = new TreeMap<Integer, String>();

        for (String name : JANOS.getRegistryList("Externals/DeviceOrder")) {
            if (name.toLowerCase().startsWith(prefix)) {
                String index = name.substring(prefix.length());
                try {
                    names.put(Integer.parseInt(index), "Type" + _typeCode + "_" + index);
                } catch (NumberFormatException ex) {
                    // not a module entry, for example a sub-folder "TypeFD_1/"
                }
            }
        }

        return names.values().toArray(new String[0]);
    }
}
