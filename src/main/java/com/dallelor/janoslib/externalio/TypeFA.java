/*
 * Module class that ExternalModules picks for address low byte 0xFA, plus a builder that makes one
 * module per registry FA entry.
 */
package com.dallelor.janoslib.externalio;

import com.dallelor.system.JANOS;

import java.io.IOException;

public class TypeFA extends ExternalModule {
    public double TempC, TempF;
    
    public TypeFA(long address) {
        super(address);
    }

    /**
     * Each entry is printed, decoded to a 64-bit address and wrapped in a new, uncached module, in
     * the order the enumeration returns them.
     */
    public static TypeFA[] getDeviceArray() {
        RegistryEnumerateModules registryEnumerateModules = new RegistryEnumerateModules("FA");
        String[] externalDeviceAddressStrings = registryEnumerateModules.getExternalDeviceAddressStrings();

        TypeFA[] deviceArray = new TypeFA[externalDeviceAddressStrings.length];

        for (int i=0; i<externalDeviceAddressStrings.length; i++) {
            String deviceString = externalDeviceAddressStrings[i];

            System.out.println("found: " + deviceString);

            long deviceAddress = getDeviceAddressForDeviceString(deviceString);

            deviceArray[i] = new TypeFA(deviceAddress);
        }

        return deviceArray;
    }
    
    public void read() throws IOException {
        // Failures from the block read propagate to the caller.
        JANOS.readDeviceBlock(Address);
    }
    
    public void commit() {

    }
    
    public void printValues() {
        
    }
    
    public double get(String fieldName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
