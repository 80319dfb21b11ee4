package com.dallelor.janoslib.externalio;

import com.dallelor.system.ArrayUtils;
import com.dallelor.system.JANOS;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Output module of type "FB". Outputs change as soon as setOutputs or pulseOutputs writes its
 * 10-byte block, so commit has nothing to send.
 */
public class TypeFB extends ExternalModule {

    public boolean[] Outputs = new boolean[4];

    public TypeFB(long address) {
        super(address);
    }

    /**
     * One instance per "FB" address listed in the registry; returns an empty array when none are
     * listed.
     */
    public static TypeFB[] getDeviceArray() {
        RegistryEnumerateModules registryEnumerateModules = new RegistryEnumerateModules("FB");
        String[] deviceStrings = registryEnumerateModules.getExternalDeviceAddressStrings();
        TypeFB[] devices = new TypeFB[deviceStrings.length];
        for (int i = 0; i < deviceStrings.length; i++) {
            String deviceString = deviceStrings[i];
            System.out.println("found: " + deviceString);
            long address = getDeviceAddressForDeviceString(deviceString);
            devices[i] = new TypeFB(address);
        }
        return devices;
    }

    @Override
    public void read() throws IOException {
        // TODO: read isn't implemented yet
    }

    @Override
    public void commit() {
        // Nothing to do...
    }

    @Override
    public void printValues() {
        // TODO: finish printValues
    }

    @Override
    public double get(String fieldName) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Switches one output, channel numbered from 1; the mask leaves the other outputs as they are.
     */
    public void setOutput(int channel, boolean state) {
        int mask = 1 << (channel - 1);
        setOutputs(state ? mask : 0, mask);
    }

    /** 
     * Sets up a group of outputs to change states all at the same time.
     * Note: setOutputs runs immediately, there is no commit needed!
     * @param states A string of bits representing the output states
     * @param mask A string of bits indicating which outputs to change
     */
    public void setOutputs(int states, int mask) {
        // Byte 0 is the mask and byte 1 the states; only the low 8 bits of each are sent.
        _writeBytes[0] = (byte) (mask & 0xff);
        _writeBytes[1] = (byte) (states & 0xff);
        // Zeroes bytes 2..9, the slots pulseOutputs fills with pulse times, so no pulse is
        // requested.
        ArrayUtils.setLong(_writeBytes, 2, 0L);
        try {
            JANOS.writeDeviceBlock(Address, _writeBytes);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public void pulseOutputs(int states, int mask, int pulseTime) {
        _writeBytes[0] = (byte) (mask & 0xff);
        _writeBytes[1] = (byte) (states & 0xff);
        // Four 16-bit pulse times at bytes 2..9, all set to the same value; the short cast keeps
        // only the low 16 bits of pulseTime.
        for (int i = 0; i < 4; i++) {
            ArrayUtils.setShort(_writeBytes, 2 + (i * 2), (short) pulseTime);
        }
        try {
            JANOS.writeDeviceBlock(Address, _writeBytes);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }
    private final byte[] _writeBytes = new byte[10];
}
