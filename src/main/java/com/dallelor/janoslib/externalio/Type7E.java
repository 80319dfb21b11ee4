/*
 * Multi-sensor module. read exchanges a 35-byte frame with the device over the shared sensor port,
 * keeps the 30 data bytes that follow the id byte, and decodes them only when they differ from the
 * previous copy. The id byte decides which fields apply: temperature always, humidity, dew point
 * and heat index for 101 or 104, pressure for 102 or 104, and light for 103 or 104. Decoded values
 * stay NaN (light stays -1) until first decoded, and get returns NaN after a failed read.
 */
package com.dallelor.janoslib.externalio;

import com.lanlarex.common.logging.AppLog;
import com.lanlarex.common.utils.RegistryUtils;
import com.lanlarex.common.utils.HexUtils;
import com.dallelor.system.ArrayUtils;
import com.dallelor.system.JANOS;

import java.io.IOException;

public class Type7E extends ExternalModule implements ExternalTemperatureModule {
    private static final int START_ADDR=32;
    private static final int LENGTH=32;

    /**
     * Previous copy of the 30 data bytes; each new read is compared against it to set Updated, and
     * getValue decodes from it.
     */
    private final byte[] _data;

    private double _tempC = Double.NaN;
    private double _tempF = Double.NaN;
    private double _heatIndexC = Double.NaN;
    private double _heatIndexF = Double.NaN;
    private double _dewPointC = Double.NaN;
    private double _dewPointF = Double.NaN;
    private double _humidity = Double.NaN;
    private double _pressureMillibars = Double.NaN;
    private double _pressureInHg = Double.NaN;
    private int _lightLux = -1;
    private boolean _lastReadResult = true;
    public boolean Updated = false;

    /**
     * A 32-byte run of 0xFF, placed after the header of every request frame.
     */
    private static final byte[] _initData = new byte[LENGTH];
    static {
        for (int n=0; n < LENGTH; n++)
            _initData[n] = (byte)0xFF;
    }


    /**
     * Same lookup as the other getByIndex methods: zero-based index, one-based "Type7E_n" key,
     * null when the key is absent, and one cached module per address.
     */
    public static Type7E getByIndex(int index) {
        String typeString = "Type7E_" + (index + 1);
        String addressString = JANOS.getRegistryString("externals/deviceorder/" + typeString, null);
        if (null != addressString) {
            if (! ModulesByAddress.containsKey(addressString)) {
                long address = HexUtils.parseHexAsLong(addressString);
                Type7E type7E = new Type7E(address);

                type7E.TypeIndex = index+1;
                type7E.TypeString = typeString;

                ModulesByAddress.put(addressString, type7E);
            }

            return (Type7E)ModulesByAddress.get(addressString);
        }
        return null;
    }
    
    public Type7E(long address) {
        super(address);

        _data = new byte[LENGTH - 2];
    }

    @Override
    public long getMinReadInterval() { return 1000; }

    public boolean getLastReadResult() { return _lastReadResult; }
    
    public double getTempC() { return _tempC; }
    public double getTempF() { return _tempF; }
    public double getHeatIndexF() { return _heatIndexF; }
    public double getHumidity() { return _humidity; }
    public double getPressureInHg() { return _pressureInHg; }
    public double getLightLux() { return _lightLux; }

    public void read() throws IOException {
        // Frame layout is three header bytes (0xF0, the length 32, then 0) followed by 32 bytes of
        // 0xFF. After the exchange, the code reads the id from index 3 and the data from index 5
        // of this same array.
        byte[] data = new byte[LENGTH+3];
        int id = -1;
        data[0] = (byte)0xF0;
        data[1] = LENGTH;
        data[2] = 0;
        ArrayUtils.arraycopy(_initData, 0, data, 3, LENGTH);
        
        synchronized(SENSOR_PORT) {
            try {
                SENSOR_PORT.open();
                SENSOR_PORT.select(Address);
                SENSOR_PORT.data(data, 0, data.length);
                System.out.println("_lastReadResult: " + _lastReadResult);
            } catch (Exception ex) {
                // A port failure is logged and not thrown, so read carries on and decodes the
                // frame as it stands.
                _lastReadResult = false;

                AppLog.error(ex);
            }
            finally {
                try {
                    SENSOR_PORT.close();
                } catch (Exception ex) {
                //not interested.
                }
            }
            LastReadTime = System.currentTimeMillis();

            // The id byte alone sets the final _lastReadResult: false for 0xFF and true for any
            // other value.
            id = data[3] & 0xFF;

            if (0xFF == id) {
                Updated = _lastReadResult;
                _lastReadResult = false;
            } else {
                _lastReadResult = true;
            }

            // Updated is true only when the 30 bytes from frame index 5 differ from the stored
            // copy, and the copy is refreshed right after. An unchanged read therefore skips all
            // decoding below.
            Updated = ! ArrayUtils.arrayComp(data, 5, _data, 0, LENGTH - 2);
            ArrayUtils.arraycopy(data, 5, _data, 0, LENGTH - 2);
        }

        // Now decode the sensor data
        if (Updated) {
            _tempC = getValue(0,2);

            if (Integer.MIN_VALUE != _tempC) {
                // Signed 1/16 units: 0x0190 = 400 gives 25.0 C, 0xFEC0 = -320 gives -20.0 C.
                _tempC = (short)_tempC/16.0;
            } else {
                _tempC = Double.NaN;
            }

            // Accepts -20 to 85 C. A NaN reading passes, because comparisons with NaN are false.
            // An out-of-range value throws after _data has already been refreshed.
            if ((-20 > _tempC) || (85 < _tempC)) {
                throw new RuntimeException("celcius temperature out of range: " + _tempC);
            }

            if (Integer.MIN_VALUE != _tempC) {
                _tempF = _tempC * 9.0 / 5.0 + 32.0;
            } else {
                _tempF = Double.NaN;
            }

            if ((101 == id) || (104 == id)) {
                _humidity = getValue(2,2);
                if (Integer.MIN_VALUE != _humidity) {
                    // Humidity is unsigned sixteenths, so 0x0320 = 800 gives 50.0.
                    _humidity = _humidity / 16;
                } else {
                    _humidity = Double.NaN;
                }

                // The short cast, made after the all-0xFF check, keeps dew points below zero, for
                // example 0xFFF0 gives -16, or -1.0 C.
                _dewPointC = getValue(4,2);
                if (Integer.MIN_VALUE != _dewPointC) {
                    _dewPointC = (short)_dewPointC / 16.0;
                } else {
                    _dewPointC = Double.NaN;
                }

                if (Integer.MIN_VALUE != _dewPointC) {
                    _dewPointF = _dewPointC * 9.0 / 5.0 + 32.0;
                } else {
                    _dewPointF = Double.NaN;
                }

                _heatIndexC = getValue(6,2);
                if (Integer.MIN_VALUE != _heatIndexC) {
                    // The heat index is divided as unsigned sixteenths, without the short cast
                    // used for temperature and dew point.
                    _heatIndexC = _heatIndexC / 16;
                } else {
                    _heatIndexC = Double.NaN;
                }

                // When the raw heat index was all 0xFF, _heatIndexC is already NaN, so the
                // Fahrenheit value ends up NaN as well.
                _heatIndexF = _heatIndexC;
                if (Integer.MIN_VALUE != _heatIndexC) {
                    _heatIndexF = _heatIndexC * 9.0 / 5.0 + 32.0;
                }
            }

            if ((102 == id) || (104 == id)) {
                // Both pressure fields are 3-byte values in 1/2048 units: 2,048,000 gives 1000.0
                // millibars, and 61,440 at offset 13 gives 30.0 inHg.
                _pressureMillibars = getValue(10, 3);
                if (Integer.MIN_VALUE != _pressureMillibars) {
                    _pressureMillibars /= 2048.0;
                } else {
                    _pressureMillibars = Double.NaN;
                }
                _pressureInHg = getValue(13,3);

                if (Integer.MIN_VALUE != _pressureInHg) {
                    _pressureInHg /= 2048;
                } else {
                    _pressureInHg = Double.NaN;
                }
            }

            if ((103 == id) || (104 == id)) {
                // Lux is the raw 3-byte value; being an int, it holds Integer.MIN_VALUE rather
                // than NaN when all three bytes are 0xFF.
                _lightLux = getValue(16,3);
            }

            // Only temperature, humidity and the read time are mirrored, under the same registry
            // flag Type28 uses.
            if (null != TypeString && RegistryUtils.getRegistryKey("Externals/" + TypeString + "/UpdateRegistryWithValues", false)) {
                JANOS.setRegistryString("Externals/" + TypeString + "/$TempC", String.valueOf(_tempC));
                JANOS.setRegistryString("Externals/" + TypeString + "/$TempF", String.valueOf(_tempF));
                JANOS.setRegistryString("Externals/" + TypeString + "/$Humidity", String.valueOf(_humidity));
                JANOS.setRegistryString("Externals/" + TypeString + "/$LastReadTime", QUICK_DATE_FORMAT.format(System.currentTimeMillis()));
            }
        }
    }
    
    public void commit() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void printValues() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Builds a little-endian value, because the loop reads from the highest index down: bytes
     * 0x90, 0x01 at idx 0 give 0x0190 = 400. If every byte is 0xFF, it returns Integer.MIN_VALUE,
     * the marker that the decoders test for.
     */
    private int getValue(int idx, int len) {
        int value = 0;
        boolean invalid = true; // assume the value is invalid, if all bits are set

        while (len-- > 0) {
            value <<= 8;
            int b = _data[idx + len] & 0xff;
            invalid &= b == 0xff;
            value += b;
        }

        if (invalid)
            value = Integer.MIN_VALUE;

        return value;
    }
    
    public double get(String fieldName) {
        if (!_lastReadResult)
            return Double.NaN;

        // TypeIndex is set to a nonzero value only by getByIndex; a module built straight from the
        // constructor keeps 0 and throws here.
        if (0 == this.TypeIndex)
            throw new RuntimeException("Module must have an index");

        if ("tempf".equalsIgnoreCase(fieldName))
            return getTempF();

        if ("tempc".equalsIgnoreCase(fieldName))
            return getTempC();

        if ("humidity".equalsIgnoreCase(fieldName))
            return getHumidity();

        if ("heatindexf".equalsIgnoreCase(fieldName))
            return getHeatIndexF();

        if ("pressurehg".equalsIgnoreCase(fieldName))
            return getPressureInHg();

        if ("lux".equalsIgnoreCase(fieldName))
            return getLightLux();

        throw new RuntimeException("Invalid Field Name: " + fieldName);

    }
}
