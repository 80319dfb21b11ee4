/*
 * Output module with three settable channels and four 16-bit inputs. read fills RawIn from a
 * 16-byte device block. setChannels and fadeChannels only stage levels and fade durations in a
 * 16-byte buffer, which commit then writes to the device as one block. Modules come either from
 * getByIndex, cached per registry address, or from getDeviceArray, which makes fresh uncached
 * ones.
 */
package com.dallelor.janoslib.externalio;

import com.lanlarex.common.logging.AppLog;
import com.lanlarex.common.utils.HexUtils;
import com.dallelor.system.ArrayUtils;
import com.dallelor.system.JANOS;

import java.io.IOException;
import java.io.UncheckedIOException;

public class TypeF9 extends ExternalModule {
    /**
     * Unsigned 16-bit readings taken from bytes 0 to 7 of the read block, two bytes per channel.
     */
    public int[] RawIn = new int[4];
   
    public double[] ValueIn = new double[4];
    
    private final byte[] _writeBytes = new byte[16];//contains both write values and fade times

    public static TypeF9 getByIndex(int index) {
        String typeString = "TypeF9_" + (index + 1);
        String addressString = JANOS.getRegistryString("externals/deviceorder/" + typeString, null);
        if (null != addressString) {
            if (! ModulesByAddress.containsKey(addressString)) {
                long address = HexUtils.parseHexAsLong(addressString);
                TypeF9 typeF9 = new TypeF9(address);

                typeF9.TypeIndex = index+1;
                typeF9.TypeString = typeString;

                ModulesByAddress.put(addressString, typeF9);
            }

            return (TypeF9)ModulesByAddress.get(addressString);
        }
        return null;
    }

    
    public TypeF9(long address) {
        super(address);
    }
    
    /**
     * Builds one new module per F9 entry the registry enumeration returns, decoding each
     * device-order address. These modules are not placed in ModulesByAddress, so they are separate
     * from the instances getByIndex returns.
     */
    public static TypeF9[] getDeviceArray() {
        RegistryEnumerateModules registryEnumerateModules = new RegistryEnumerateModules("F9");
        String[] externalDeviceAddressStrings = registryEnumerateModules.getExternalDeviceAddressStrings();
        
        TypeF9[] deviceArray = new TypeF9[externalDeviceAddressStrings.length];
        
        for (int i=0; i<externalDeviceAddressStrings.length; i++) {
            String deviceString = externalDeviceAddressStrings[i];            
           
            long deviceAddress = getDeviceAddressForDeviceString(deviceString);
            
            deviceArray[i] = new TypeF9(deviceAddress);
            
            AppLog.vital(deviceString + " = " + deviceArray[i].AddressString);
        }
        
        return deviceArray;
    }
    
    protected static ExternalModule createModule(long deviceAddress) {
        return new TypeF9(deviceAddress);
    }
    
    public void read() throws IOException {
        byte[] readDeviceBlock = JANOS.readDeviceBlock(Address);
        
        int blockReadSize = readDeviceBlock.length;
        
        // Only a 16-byte block counts as a read; any other size throws before RawIn or
        // LastReadTime change.
        if (blockReadSize != 16) {
            throw new IOException("Unable to read " + AddressString);
        }
       
        LastReadTime = System.currentTimeMillis();
        
        for (int channel=0; channel<4; channel++) {
            // Masking with 0xFFFF turns the signed short into the range 0 to 65535.
            RawIn[channel] = ArrayUtils.getShort(readDeviceBlock, channel * 2) & 0xFFFF;
        }
    }

    
    /*
     * channelMask is a bit mask with
     * bit 0 - 0x01 = channel 1
     * bit 1 - 0x02 = channel 2
     * bit 2 - 0x04 = channel 3
     */
    public void setChannels(int channelMask, double percent) {
        // A zero mask is rejected here, though fadeChannels on its own accepts it and then changes
        // nothing.
        if (0 == channelMask) {
            throw new RuntimeException("channelMask out of range");
        }

        fadeChannels(channelMask, percent, 0);
    }

    public void fadeChannels(int channelMask, double percent, int duration) {
        if (channelMask > 0x07)
            throw new IllegalArgumentException("Channel must be a binary mask between 0x00 and 0x07");

        if (percent > 100.0)
            throw new IllegalArgumentException("Percent must be between 0 and 100");

        if (duration > 0xFFFE)
            throw new IllegalArgumentException("Fade duration must be between 0 and 65534");
        
        // Maps 0 to 100 percent onto 1 to 65535: 0% gives 1, 50% gives 32768, and 100% gives
        // 65535.
        double val = percent/100.0;
        val *= 65534.0;
        
        val += 1.0;
        
        /*
         * Set the values to write into the device
         */

        
        for (int i=0; i<3; i++) {
            // Casting to short keeps the low 16 bits, so 65535 is stored as 0xFFFF. Only channels
            // whose mask bit is set are overwritten; the others keep their staged values.
            if ((channelMask>>i & 0x01) == 1) ArrayUtils.setShort(_writeBytes, i*2, (short)val);
        }
        
        /*
         * Set the fade durations, stored 8 bytes after the channel values
         */
        
        for (int i=0; i<3; i++) {
            // Durations are stored plus one, so 0 becomes 1 and the 65534 limit becomes 65535.
            if ((channelMask>>i & 0x01) == 1) ArrayUtils.setShort(_writeBytes, (i*2) + 8, (short)(duration+1));
        }
    }
    
    /**
     * A failed write throws UncheckedIOException, so callers know the values did not reach the device.
     */
    public void commit() {
        try {
            // Writes the whole 16-byte buffer, so every channel's last staged level and fade time
            // goes out, not just those changed since the last commit.
            JANOS.writeDeviceBlock(Address, _writeBytes);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
    
    public void printValues() {

    }
    
    public double get(String fieldName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }
}
