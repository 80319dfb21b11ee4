/*
 * Drives an analog module with four inputs and two outputs. Instances come either from getByIndex,
 * which caches them in ModulesByAddress, or from getDeviceArray. read parses the module's 12-byte
 * block into RawIn and RawOut, and can mirror the scaled values into the registry. The setters
 * only stage output values and fade times in _outBytes, and commit sends them. get turns a field
 * name such as "scaledin_3" into a channel number and a value.
 */
package com.dallelor.janoslib.externalio;

import com.lanlarex.common.utils.RegistryUtils;
import com.lanlarex.common.utils.HexUtils;
import com.dallelor.system.ArrayUtils;
import com.dallelor.system.JANOS;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.DecimalFormat;
import java.util.Date;

public class TypeFD extends ExternalModule {

    /**
     * index is zero-based but the registry key is one-based, so index 0 looks up
     * "externals/deviceorder/TypeFD_1". Returns null when that key is absent.
     */
    public static TypeFD getByIndex(int index) {
        String typeString = "TypeFD_" + (index + 1);
        String addressString = JANOS.getRegistryString("externals/deviceorder/" + typeString, null);
        if (null != addressString) {
            // Only the first lookup of an address builds the instance, so later calls return the
            // same object. TypeIndex and TypeString are set only here; instances from
            // getDeviceArray or the constructor keep a null TypeString, and read then skips the
            // registry mirroring.
            if (!ModulesByAddress.containsKey(addressString)) {
                long address = HexUtils.parseHexAsLong(addressString);
                TypeFD typeFD = new TypeFD(address);
                typeFD.TypeIndex = index + 1;
                typeFD.TypeString = typeString;
                ModulesByAddress.put(addressString, typeFD);
            }
            return (TypeFD) ModulesByAddress.get(addressString);
        }
        return null;
    }

    public TypeFD(long address) {
        super(address);
    }

    /**
     * Each call builds new instances that are not placed in ModulesByAddress.
     */
    public static TypeFD[] getDeviceArray() {
        RegistryEnumerateModules registryEnumerateModules = new RegistryEnumerateModules("FD");
        String[] deviceStrings = registryEnumerateModules.getExternalDeviceAddressStrings();
        TypeFD[] devices = new TypeFD[deviceStrings.length];
        for (int i = 0; i < deviceStrings.length; i++) {
            String deviceString = deviceStrings[i];
            System.out.println("found: " + deviceString);
            long address = getDeviceAddressForDeviceString(deviceString);
            devices[i] = new TypeFD(address);
        }
        return devices;
    }

    @Override
    public void read() throws IOException {
        _dataBlock = JANOS.readDeviceBlock(Address);

        // A valid block is four input words followed by two output words. LastReadTime is updated
        // only after the length check passes.
        if (_dataBlock.length != 12) {
            throw new IOException("Unable to read " + AddressString);
        }

        LastReadTime = System.currentTimeMillis();
        for (int i = 0; i < 4; i++) {
            // Masking with 0xffff makes the signed short unsigned, so a stored -1 becomes 65535.
            RawIn[i] = ArrayUtils.getShort(_dataBlock, (i * 2)) & 0xffff;
        }
        for (int i = 0; i < 2; i++) {
            // The output words sit at offsets 8 and 10, right after the four input words.
            RawOut[i] = ArrayUtils.getShort(_dataBlock, 8 + (i * 2)) & 0xffff;
        }

        if (null != TypeString) {
            // The registry copy is written only when this per-type flag is true, which makes the
            // scaled values visible to other registry readers.
            if (RegistryUtils.getRegistryKey("Externals/" + TypeString + "/UpdateRegistryWithValues", false)) {
                JANOS.setRegistryString("Externals/" + TypeString + "/$In1", String.valueOf(getScaledInput(1)));
                JANOS.setRegistryString("Externals/" + TypeString + "/$In2", String.valueOf(getScaledInput(2)));
                JANOS.setRegistryString("Externals/" + TypeString + "/$In3", String.valueOf(getScaledInput(3)));
                JANOS.setRegistryString("Externals/" + TypeString + "/$In4", String.valueOf(getScaledInput(4)));

                JANOS.setRegistryString("Externals/" + TypeString + "/$Out1", String.valueOf(getScaledOutput(1)));
                JANOS.setRegistryString("Externals/" + TypeString + "/$Out2", String.valueOf(getScaledOutput(2)));

                // The timestamp comes from a fresh clock reading, not from LastReadTime.
                JANOS.setRegistryString("Externals/" + TypeString + "/$LastReadTime", QUICK_DATE_FORMAT.format(System.currentTimeMillis()));
            }
        }
    }

    /**
     * Negative percentages are ignored. 50 gives (int)(65535 × 0.5) = 32767. Above 100 the short
     * cast keeps only the low 16 bits, so 200 gives 131070 and is stored as 0xFFFE.
     */
    public void setChannelPercentage(int channel, double value) {
        if (value >= 0) {
            int outVal = (int) (65535.0 * (value / 100.0));
            // Value words sit at channel*2 and fade words four bytes later, so only channels 0 and
            // 1 fall inside the 8-byte buffer.
            ArrayUtils.setShort(_outBytes, (channel * 2), (short) outVal);
            // Clearing the fade word stops an earlier fadeChannel time from carrying over.
            ArrayUtils.setShort(_outBytes, (channel * 2) + 4, (short) 0);
            System.out.println("set raw: " + outVal);
        }
    }

    /**
     * Maps 0–10 V linearly: 2.5 V gives 0.25, then 25 %, then a raw value of 16383. Voltages below
     * 0 give a negative percentage, which setChannelPercentage ignores.
     */
    public void setChannelVoltage(int channel, double outputVoltage) {
        double minVoltage = 0;
        double maxVoltage = 10;

        double voltageAboveMin = outputVoltage - minVoltage;
        double voltageRange = maxVoltage - minVoltage;

        double percentValue = voltageAboveMin / voltageRange;

        setChannelPercentage(channel, percentValue * 100.0);
    }

    /**
     * Sets an analog output to a raw value (0 to 65535) with no fade time.
     * The value is sent to the module on the next commit.
     * @param channel
     * @param value
     */
    public void setChannel(int channel, int value) {
        // Negative values are skipped; the cast keeps only the low 16 bits of anything above
        // 65535.
        if (value >= 0) {
            ArrayUtils.setShort(_outBytes, (channel * 2), (short) value);
            ArrayUtils.setShort(_outBytes, (channel * 2) + 4, (short) 0);
        }
    }

    /**
     * Requests the output to ramp from its current value to the given
     * percentage over the given time. The request is sent on the next commit.
     * @param channel
     * @param value
     * @param timeMs
     */
    public void fadeChannel(int channel, double value, int timeMs) {
        // Nothing here is range-checked. For example, 100 % over 2000 ms stages 65535 and 2000,
        // and timeMs is cut to 16 bits.
        int outVal = (int) (65535.0 * (value / 100.0));
        ArrayUtils.setShort(_outBytes, (channel * 2), (short) outVal);
        ArrayUtils.setShort(_outBytes, (channel * 2) + 4, (short) timeMs);
    }

    /**
     * Channels run from 1 to 4. The range comes from registry keys under this module's address and
     * defaults to -10 to 10; the raw count and the range go to scaleValue.
     */
    public double getScaledInput(int channel) {
        String basePath = "Externals/" + AddressString + "/Ain" + channel;

        double min = JANOS.getRegistryDouble(basePath + "/Min", -10.0);
        double max = JANOS.getRegistryDouble(basePath + "/Max", 10);

        return scaleValue(RawIn[channel - 1], min, max);
    }

    /**
     * Channels run from 1 to 2, with a default range of 0 to 100.
     */
    public double getScaledOutput(int channel) {
        String basePath = "Externals/" + AddressString + "/Aout" + channel;

        double min = JANOS.getRegistryDouble(basePath + "/Min", 0.0);
        double max = JANOS.getRegistryDouble(basePath + "/Max", 100);

        return scaleValue(RawOut[channel - 1], min, max);
    }

    @Override
    public void commit() {
        // Both channels' value and fade words are sent each time, including ones that were never
        // changed. The IOException is wrapped because commit declares none.
        try {
            JANOS.writeDeviceBlock(Address, _outBytes);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    @Override
    public void printValues() {
        // Shows the values from the last read, scaled with the current registry ranges.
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
        System.out.println("typeFD.get(" + fieldName + ")");

        // A bare name defaults to channel 1. A suffix that isn't numeric makes parseInt throw
        // NumberFormatException.
        int ch = 1;
        int underscorePos = fieldName.indexOf("_");
        System.out.println("underscorePos: " + underscorePos);

        if (-1 != underscorePos) {
            ch = Integer.parseInt(fieldName.substring(underscorePos + 1));
            fieldName = fieldName.substring(0, underscorePos);
            System.out.println("typeFD.get(" + fieldName + ":" + ch + ")");
        }


        // Names match case-insensitively, so "ScaledIn_3" calls getScaledInput(3).
        if ("rawin".equalsIgnoreCase(fieldName)) {
            return RawIn[ch - 1];
        } else if ("scaledin".equalsIgnoreCase(fieldName)) {
            return getScaledInput(ch);
        } else if ("rawout".equalsIgnoreCase(fieldName)) {
            return RawOut[ch - 1];
        } else if ("scaledout".equalsIgnoreCase(fieldName)) {
            return getScaledOutput(ch);
        }
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Unsigned counts from the last successful read: four inputs and two outputs.
     */
    public int[] RawIn = new int[4];
    public int[] RawOut = new int[2];
    private DecimalFormat df = new DecimalFormat("0.000");
    /**
     * Bytes 0–3 hold the two value words and bytes 4–7 the two fade words. The contents persist
     * between commits.
     */
    private final byte[] _outBytes = new byte[8];
}
