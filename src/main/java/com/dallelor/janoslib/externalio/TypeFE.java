/*
 * Drives a current-loop module with four inputs and two outputs, reading and writing the bus while
 * holding a lock on SENSOR_PORT. Output changes are staged in a 4-byte buffer and sent by commit.
 * The first setter call runs initialize, which reads the module and seeds the buffer with its
 * present output values, so changing one channel resends the other unchanged. read can mirror
 * scaled values into the registry when TypeString is set. get resolves names such as "rawout_2".
 */
package com.dallelor.janoslib.externalio;

import com.lanlarex.common.utils.RegistryUtils;
import com.lanlarex.common.utils.HexUtils;
import com.dallelor.system.ArrayUtils;
import com.dallelor.system.JANOS;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Date;

public class TypeFE extends ExternalModule {

    /**
     * Uses a zero-based index and a one-based key ("typeFE_1" for index 0), caches one instance
     * per address string, and returns null when the key is missing.
     */
    public static TypeFE getByIndex(int index) {
        String addressString = JANOS.getRegistryString("externals/deviceorder/typeFE_" + (index + 1), null);
        if (null != addressString) {
            if (!ModulesByAddress.containsKey(addressString)) {
                long address = HexUtils.parseHexAsLong(addressString);
                ModulesByAddress.put(addressString, new TypeFE(address, index + 1));
            }
            return (TypeFE) ModulesByAddress.get(addressString);
        }
        return null;
    }

    public TypeFE(long address, int typeIndex) {
        super(address, typeIndex);
    }

    /**
     * If read fails, the stack trace is printed and _initialized stays false, so the next setter
     * retries while the buffer keeps its earlier contents.
     */
    private void initialize() {
        try {
            read();
            // Copying the current outputs means a commit after setting only channel 1 rewrites
            // channel 2 with its present level instead of 0.
            ArrayUtils.setShort(_writeBytes, 0, (short) RawOut[0]);
            ArrayUtils.setShort(_writeBytes, 2, (short) RawOut[1]);
            _initialized = true;
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The type index follows enumeration order, starting at 1; these instances are not cached.
     */
    public static TypeFE[] getDeviceArray() {
        RegistryEnumerateModules registryEnumerateModules = new RegistryEnumerateModules("FE");
        String[] deviceStrings = registryEnumerateModules.getExternalDeviceAddressStrings();
        TypeFE[] devices = new TypeFE[deviceStrings.length];
        for (int i = 0; i < deviceStrings.length; i++) {
            String deviceString = deviceStrings[i];
            System.out.println("found: " + deviceString);
            long address = getDeviceAddressForDeviceString(deviceString);
            devices[i] = new TypeFE(address, i + 1);
        }
        return devices;
    }

    @Override
    public void read() throws IOException {
        // Holding SENSOR_PORT keeps this transfer from overlapping commit's write on the same
        // lock.
        synchronized (SENSOR_PORT) {
            _dataBlock = JANOS.readDeviceBlock(Address);

            if (_dataBlock.length != 12) {
                throw new IOException("Unable to read " + AddressString);
            }
        }

        LastReadTime = System.currentTimeMillis();

        if (null != _dataBlock) {
            for (int i = 0; i < 4; i++) {
                // Masking turns each signed word into an unsigned count from 0 to 65535.
                RawIn[i] = ArrayUtils.getShort(_dataBlock, (i * 2)) & 0xffff;
            }
            for (int i = 0; i < 2; i++) {
                RawOut[i] = ArrayUtils.getShort(_dataBlock, 8 + (i * 2)) & 0xffff;
            }
        }
        if (null != TypeString) {
            // Mirroring needs both a TypeString and the registry flag set to true.
            if (RegistryUtils.getRegistryKey("Externals/" + TypeString + "/UpdateRegistryWithValues", false)) {
                JANOS.setRegistryString("Externals/" + TypeString + "/$In1", String.valueOf(getScaledInput(1)));
                JANOS.setRegistryString("Externals/" + TypeString + "/$In2", String.valueOf(getScaledInput(2)));
                JANOS.setRegistryString("Externals/" + TypeString + "/$In3", String.valueOf(getScaledInput(3)));
                JANOS.setRegistryString("Externals/" + TypeString + "/$In4", String.valueOf(getScaledInput(4)));

                JANOS.setRegistryString("Externals/" + TypeString + "/$Out1", String.valueOf(getScaledOutput(1)));
                JANOS.setRegistryString("Externals/" + TypeString + "/$Out2", String.valueOf(getScaledOutput(2)));

                JANOS.setRegistryString("Externals/" + TypeString + "/$LastReadTime", QUICK_DATE_FORMAT.format(System.currentTimeMillis()));
            }
        }
    }

    /**
     * Full scale here is 65520, so 50 % gives 32760. The percentage isn't checked, and no fade
     * word exists.
     */
    public void setChannelPercentage(int channel, double value) {
        if (!_initialized) {
            initialize();
        }
        int outVal = (int) (value / 100.0 * 65520.0);
        ArrayUtils.setShort(_writeBytes, (channel * 2), (short) outVal);
    }

    /**
     * Maps 4–20 mA: 12 mA gives 8/16 = 50 %, which becomes 32760. Values below 4 mA give a
     * negative percentage, and nothing clamps it.
     */
    public void setChannelAmps(int channel, double outputAmps) {
        double minAmps = 4.0;
        double maxAmps = 20.0;

        double ampsAboveMin = outputAmps - minAmps;
        double ampsRange = maxAmps - minAmps;

        double percentValue = ampsAboveMin / ampsRange;

        setChannelPercentage(channel, percentValue * 100.0);
    }

    /**
     * Sets an analog output (channel numbered from 1) to a raw value.
     * The value is sent to the module on the next commit.
     * @param channel
     * @param value
     */
    public void setChannel(int channel, int value) {
        if (!_initialized) {
            initialize();
        }
        // Channel 1 writes bytes 0–1 and channel 2 writes bytes 2–3. setChannelPercentage instead
        // uses offset channel*2.
        ArrayUtils.setShort(_writeBytes, (channel - 1) * 2, (short) value);
    }

    public double getScaledInput(int channel) {
        String basePath = "Externals/" + AddressString + "/Ain" + channel;

        // Input ranges default to 4 to 20 under this module's address keys.
        double min = JANOS.getRegistryDouble(basePath + "/Min", 4.0);
        double max = JANOS.getRegistryDouble(basePath + "/Max", 20);

        return scaleValue(RawIn[channel - 1], min, max);
    }

    public double getScaledOutput(int channel) {
        String basePath = "Externals/" + AddressString + "/Aout" + channel;

        double min = JANOS.getRegistryDouble(basePath + "/Min", 0.0);
        double max = JANOS.getRegistryDouble(basePath + "/Max", 100);

        return scaleValue(RawOut[channel - 1], min, max);
    }

    public String getInputUnits(int channel) {
        String basePath = "Externals/" + AddressString + "/Ain" + channel;
        // Falls back to "ma" when no units key is set.
        return JANOS.getRegistryString(basePath + "/Units", "ma");
    }

    public String getOutputUnits(int channel) {
        String basePath = "Externals/" + AddressString + "/Aout" + channel;
        return JANOS.getRegistryString(basePath + "/Units", "ma");
    }

    @Override
    public void commit() {
        // Sends both output words under the bus lock. LastWriteTime is updated only after the
        // write succeeds.
        synchronized (SENSOR_PORT) {
            try {
                JANOS.writeDeviceBlock(Address, _writeBytes);
                LastWriteTime = System.currentTimeMillis();
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
    }

    @Override
    public void printValues() {
        System.out.println("Read " + AddressString + " @ " + new Date(LastReadTime));
        for (int i = 0; i < 4; i++) {
            System.out.println("In " + (i + 1) + ": " + RawIn[i] + "   " + getScaledInput(i + 1));
        }
        for (int i = 0; i < 2; i++) {
            System.out.println("Out " + (i + 1) + ": " + RawOut[i] + "   " + getScaledOutput(i + 1));
        }
    }

    @Override
    public double get(String fieldName) {
        // A suffix after "_" picks the channel, and a bare name defaults to 1. An unknown name
        // throws a RuntimeException that names it.
        System.out.println("typeFE.get(" + fieldName + ")");

        int ch = 1;
        int underscorePos = fieldName.indexOf("_");
        System.out.println("underscorePos: " + underscorePos);

        if (-1 != underscorePos) {
            ch = Integer.parseInt(fieldName.substring(underscorePos + 1));
            fieldName = fieldName.substring(0, underscorePos);
            System.out.println("typeFE.get(" + fieldName + ":" + ch + ")");
        }


        if ("rawin".equalsIgnoreCase(fieldName)) {
            return RawIn[ch - 1];
        } else if ("scaledin".equalsIgnoreCase(fieldName)) {
            return getScaledInput(ch);
        } else if ("rawout".equalsIgnoreCase(fieldName)) {
            return RawOut[ch - 1];
        } else if ("scaledout".equalsIgnoreCase(fieldName)) {
            return getScaledOutput(ch);
        }
        throw new RuntimeException("Invalid Field Name: " + fieldName);
    }

    public int[] RawIn = new int[4];
    public int[] RawOut = new int[2];
    /**
     * Becomes true only after initialize reads successfully and is never reset.
     */
    private boolean _initialized = false;
    /**
     * Holds two 16-bit output words with no fade-time words.
     */
    private final byte[] _writeBytes = new byte[4];
}
