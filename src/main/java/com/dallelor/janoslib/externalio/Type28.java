/*
 * Temperature module whose device block carries one double in Celsius. read locks the shared
 * sensor port, fetches the block, derives Fahrenheit, and can mirror both values into the
 * registry. getByIndex hands out one cached instance per configured registry address.
 */
package com.dallelor.janoslib.externalio;

import com.lanlarex.common.utils.RegistryUtils;
import com.lanlarex.common.utils.HexUtils;
import com.dallelor.system.ArrayUtils;
import com.dallelor.system.JANOS;

import java.io.IOException;

public class Type28 extends ExternalModule implements ExternalTemperatureModule {
    private double _tempC;
    private double _tempF;  

    /**
     * The index is zero-based, but the registry key and TypeIndex are one-based, so index 0 looks
     * up "Type28_1". Returns null when that key is absent.
     */
    public static Type28 getByIndex(int index) {
        String typeString = "Type28_" + (index + 1);
        String addressString = JANOS.getRegistryString("externals/deviceorder/" + typeString, null);
        if (null != addressString) {
            // Only the first call for an address builds a module; later calls return the cached
            // one from ExternalModule's shared table.
            if (! ModulesByAddress.containsKey(addressString)) {
                long address = HexUtils.parseHexAsLong(addressString);
                Type28 type28 = new Type28(address);

                type28.TypeIndex = index+1;
                type28.TypeString = typeString;

                ModulesByAddress.put(addressString, type28);
            }

            return (Type28)ModulesByAddress.get(addressString);
        }
        return null;
    }

    
    public Type28(long address) {
        super(address);
    }
    
    @Override
    public long getMinReadInterval() { return 1000L; }
    
    public double getTempC() { return _tempC; }
    public double getTempF() { return _tempF; }
    
    public void read() throws Throwable {
        try {
            // The lock serialises bus access with other modules that synchronise on the same port
            // object.
            synchronized(SENSOR_PORT) {
                _dataBlock = JANOS.readDeviceBlock(Address);
                
                // Anything other than exactly 8 bytes, the size of one double, fails the read
                // before the temperatures change.
                if (_dataBlock.length != 8) {
                    throw new IOException("Unable to read " + AddressString);
                }
            }
            
            LastReadTime = System.currentTimeMillis();
            
            // The 8 bytes hold the raw bits of a double; for example, 25.0 C becomes 25 * 9 / 5 +
            // 32 = 77.0 F.
            long longBits = ArrayUtils.getLong(_dataBlock, 0);
            _tempC = Double.longBitsToDouble(longBits);
            _tempF = _tempC * 9.0 / 5.0 + 32.0;

            // Values are mirrored only when TypeString is set, as getByIndex does, and the
            // module's UpdateRegistryWithValues key is true.
            if (null != TypeString && RegistryUtils.getRegistryKey("Externals/" + TypeString + "/UpdateRegistryWithValues", false)) {
                JANOS.setRegistryString("Externals/" + TypeString + "/$TempC", String.valueOf(_tempC));
                JANOS.setRegistryString("Externals/" + TypeString + "/$TempF", String.valueOf(_tempF));
                JANOS.setRegistryString("Externals/" + TypeString + "/$LastReadTime", QUICK_DATE_FORMAT.format(System.currentTimeMillis()));
            }
        }
        catch (IOException ex) {
            // Rethrows I/O failures under a fixed message, keeping the original exception as the
            // cause.
            throw (IOException)new IOException("Error reading temperature module").initCause(ex);
        }
    }
    public void commit() {}
    public void printValues() {}
    
    public double get(String fieldName) {
        if ("tempf".equalsIgnoreCase(fieldName))
            return getTempF();

        if ("tempc".equalsIgnoreCase(fieldName))
            return getTempC();

        throw new RuntimeException("Invalid Field Name: " + fieldName);

    }
}
