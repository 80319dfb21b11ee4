package com.dallelor.janoslib.externalio;

import java.io.IOException;

/**
 * Module with no I/O handling: read and commit do nothing, and get always throws
 * UnsupportedOperationException.
 */
public class UnknownType extends ExternalModule {

    public UnknownType(long address) {
        super(address);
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
}
