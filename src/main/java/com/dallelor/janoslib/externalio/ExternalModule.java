/*
 * Base for external bus modules. Each module holds its 64-bit address with a 16-digit hex form,
 * its read and write times and a raw data block, and each subclass supplies read, commit, field
 * lookup and printing. Static members are shared across all subclasses: the sensor port object
 * that Type28 and Type7E lock around bus access, one date format for registry timestamps, and a
 * module cache keyed by registry address string.
 */
package com.dallelor.janoslib.externalio;

import java.text.QuickDateFormat;
import com.dallelor.sensor.SensorPort;
import com.dallelor.system.JANOS;

import java.util.Hashtable;

public abstract class ExternalModule {
    protected static final SensorPort SENSOR_PORT = new SensorPort();

    protected static final QuickDateFormat QUICK_DATE_FORMAT = new QuickDateFormat("yyyy-MM-dd HH:mm:ss zzz");

    public static final String INTEG_PEN = "1.3.6.1.4.1.31976";

    public long Address;
    public String AddressString;
    public int TypeIndex;
    public String TypeString;
    
    public long LastReadTime;
    public long LastWriteTime;

    protected byte[] _dataBlock;
    protected static String[] _externalDevices;

    protected static final Hashtable<String, ExternalModule> ModulesByAddress = new Hashtable<String, ExternalModule>();
    
    /**
     * Reads the device-order registry entry as hex, where all but the last eight digits form the
     * high 32 bits and the last eight form the low 32 bits. For example, "0000002812345678" gives
     * 0x0000002812345678. The string needs more than eight digits, or the parse throws.
     */
    protected static long getDeviceAddressForDeviceString(String deviceTypeIndex) {
        String addressString = JANOS.getRegistryString("Externals/DeviceOrder/" + deviceTypeIndex, "");
        int len = addressString.length();
        long l;
        l = Long.parseLong(addressString.substring(0, len-8), 16);
        l <<= 32;
        l += Long.parseLong(addressString.substring(len-8), 16);

        return l;
    }

    public ExternalModule(long address) {
        setAddress(address);
    }

    public ExternalModule(long address, int index) {
        setAddress(address);
        TypeIndex = index;
    }
    
    private void setAddress(long address) {
        Address = address;
        // Left-pads with zeros and keeps the last 16 hex digits, so address 0x28 becomes
        // "0000000000000028".
        AddressString = "0000000000000000"+Long.toHexString(address);
        AddressString = AddressString.substring(AddressString.length()-16);
    }

    public long getMinReadInterval() {
        return 0L;
    }
    
    public abstract void read() throws Throwable;
    public abstract void commit();
    public abstract void printValues();
    public abstract double get(String fieldName);
    
    public byte[] getDataBlock() {
        return _dataBlock;
    }
    
    public float scaleValue(int raw, double min, double max) {
        // Maps a 16-bit raw reading linearly onto min..max: raw 0 gives min and 65535 gives max,
        // while 32768 with a range of 0..10 gives about 5.0.
        double percent = (double)raw / 65535.0;
        return (float)(percent * (max - min) + min);
    }
}
