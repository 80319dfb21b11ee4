/*
 * Wraps each module that the registry enumerates under type "FC" in its own instance, created from
 * the module's bus address. getDeviceArray walks the enumerated address strings in order and logs
 * each one as it builds its instance. read fetches the module's data block through JANOS. Looking
 * up a field with get throws UnsupportedOperationException.
 */
package com.dallelor.janoslib.externalio;

import com.dallelor.system.JANOS;

import java.io.IOException;

public class TypeFC extends ExternalModule {

    public double TempC;
    public double TempF;

    public TypeFC(long address) {
        super(address);
    }

    /**
     * Builds fresh, uncached instances in enumeration order; returns an empty array when no FC
     * modules are registered.
     */
    public static TypeFC[] getDeviceArray() {
        RegistryEnumerateModules registryEnumerateModules = new RegistryEnumerateModules("FC");
        String[] deviceStrings = registryEnumerateModules.getExternalDeviceAddressStrings();
        TypeFC[] devices = new TypeFC[deviceStrings.length];
        for (int i = 0; i < deviceStrings.length; i++) {
            String deviceString = deviceStrings[i];
            System.out.println("found: " + deviceString);
            long address = getDeviceAddressForDeviceString(deviceString);
            devices[i] = new TypeFC(address);
        }
        return devices;
    }

    @Override
    public void read() throws IOException {
        // for now just get all bytes
        JANOS.readDeviceBlock(Address);

        // TODO: finish read
    }

    @Override
    public void commit() {
        // TODO: write any updated values back to the temp sensor
    }

    @Override
    public void printValues() {
        // TODO: finish printValues
    }

    @Override
    public double get(String fieldName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
