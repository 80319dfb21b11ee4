/*
 * STAND-IN for the I/O controller's runtime (the host). Not the device's code: a plain in-memory
 * replacement so that the project runs on an ordinary JVM. Registry, I/O states and counters, the
 * devices on the sensor bus and the process list are state that a test, or a run, sets here.
 * A run may preload the registry from a properties file named by the system property
 * "janos.registry" (key = value lines).
 */
package com.dallelor.system;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public class JANOS
{
    /** Lower-cased key to value, and to the key as first written: keys are case-insensitive. */
    private static final Map<String, String> REGISTRY = new ConcurrentHashMap<String, String>();
    private static final Map<String, String> KEY_NAMES = new ConcurrentHashMap<String, String>();
    private static final Map<Integer, String> PROCESSES = new TreeMap<Integer, String>();
    private static final Map<Long, byte[]> DEVICES = new ConcurrentHashMap<Long, byte[]>();
    private static final Map<Long, byte[]> WRITTEN = new ConcurrentHashMap<Long, byte[]>();
    private static final long BOOT_MILLIS = System.currentTimeMillis();
    private static final int[] INPUT_COUNTERS = new int[16];

    private static int _inputStates;
    private static int _outputStates;
    private static long _ioSignature;
    private static int _serialNumber = 612345678;
    private static int _por = 1;
    private static int _processId = 1;

    static
    {
        String name = System.getProperty("sun.java.command", "java").split(" ")[0];
        PROCESSES.put(_processId, "Run/" + name);
        String file = System.getProperty("janos.registry");
        if (null != file)
        {
            try (InputStream in = new FileInputStream(file))
            {
                Properties properties = new Properties();
                properties.load(in);
                for (String key : properties.stringPropertyNames())
                {
                    setRegistryString(key, properties.getProperty(key).trim());
                }
            }
            catch (IOException ex)
            {
                System.err.println("registry file not read: " + ex);
            }
        }
    }

    private JANOS()
    {
    }

    // ---- registry ----

    public static String getRegistryString(String key, String defaultValue)
    {
        String value = REGISTRY.get(key.toLowerCase());
        return null == value ? defaultValue : value;
    }

    public static boolean setRegistryString(String key, String value)
    {
        if (null == value)
        {
            REGISTRY.remove(key.toLowerCase());
            KEY_NAMES.remove(key.toLowerCase());
        }
        else
        {
            REGISTRY.put(key.toLowerCase(), value);
            KEY_NAMES.putIfAbsent(key.toLowerCase(), key);
        }
        return true;
    }

    public static int getRegistryInt(String key, int defaultValue)
    {
        String value = getRegistryString(key, null);
        try
        {
            return null == value ? defaultValue : Integer.decode(value.trim());
        }
        catch (NumberFormatException ex)
        {
            return defaultValue;
        }
    }

    public static double getRegistryDouble(String key, double defaultValue)
    {
        String value = getRegistryString(key, null);
        try
        {
            return null == value ? defaultValue : Double.parseDouble(value.trim());
        }
        catch (NumberFormatException ex)
        {
            return defaultValue;
        }
    }

    public static boolean getRegistryBoolean(String key, boolean defaultValue)
    {
        String value = getRegistryString(key, null);
        if (null == value)
        {
            return defaultValue;
        }
        value = value.trim().toLowerCase();
        return value.equals("true") || value.equals("enabled") || value.equals("1") || value.equals("yes");
    }

    /**
     * The direct children of a folder: values by name, sub-folders by name with a trailing '/'.
     */
    public static String[] getRegistryList(String folder)
    {
        String prefix = folder.toLowerCase();
        if (!prefix.endsWith("/"))
        {
            prefix += "/";
        }
        TreeMap<String, Boolean> names = new TreeMap<String, Boolean>(String.CASE_INSENSITIVE_ORDER);
        for (String key : REGISTRY.keySet())
        {
            if (key.startsWith(prefix) && key.length() > prefix.length())
            {
                String rest = KEY_NAMES.get(key).substring(prefix.length());
                int slash = rest.indexOf('/');
                names.put(slash < 0 ? rest : rest.substring(0, slash + 1), Boolean.TRUE);
            }
        }
        return names.keySet().toArray(new String[0]);
    }

    // ---- I/O ----

    public static synchronized int getInputStates()
    {
        return _inputStates;
    }

    public static synchronized int getOutputStates()
    {
        return _outputStates;
    }

    /** Counts of rising edges per input, 0-based. */
    public static synchronized int getInputCounter(int input)
    {
        return INPUT_COUNTERS[input];
    }

    public static synchronized long getIoSignature()
    {
        return _ioSignature;
    }

    /** Sets the input states (bit 0 = input 1); a rising edge counts on that input. */
    public static synchronized void setInputStates(int states)
    {
        for (int i = 0; i < INPUT_COUNTERS.length; i++)
        {
            if (0 == (_inputStates >> i & 1) && 1 == (states >> i & 1))
            {
                INPUT_COUNTERS[i]++;
            }
        }
        if (states != _inputStates)
        {
            _inputStates = states;
            _ioSignature++;
        }
    }

    /** Sets the relay output states (bit 0 = output 1). */
    public static synchronized void setOutputStates(int states)
    {
        if (states != _outputStates)
        {
            _outputStates = states;
            _ioSignature++;
        }
    }

    /** A pulse too short for the states to show: only the counter and signature move. */
    public static synchronized void pulseInput(int input)
    {
        INPUT_COUNTERS[input]++;
        _ioSignature++;
    }

    // ---- device ----

    public static int getSerialNumber()
    {
        return _serialNumber;
    }

    public static void setSerialNumber(int serialNumber)
    {
        _serialNumber = serialNumber;
    }

    /** The power-on reset count. */
    public static int getPOR()
    {
        return _por;
    }

    public static String getVersion()
    {
        return System.getProperty("janos.version", "2.0-stand-in");
    }

    public static long uptimeMillis()
    {
        return System.currentTimeMillis() - BOOT_MILLIS;
    }

    public static void syslog(String text)
    {
        System.out.println("syslog: " + text);
    }

    // ---- processes ----

    public static int getProcessID()
    {
        return _processId;
    }

    public static synchronized int[] getProcessIDs()
    {
        int[] ids = new int[PROCESSES.size()];
        int i = 0;
        for (int id : PROCESSES.keySet())
        {
            ids[i++] = id;
        }
        return ids;
    }

    public static synchronized String getProcessName(int processId)
    {
        return PROCESSES.get(processId);
    }

    /** Adds (or with a null name removes) a process in the host's process list. */
    public static synchronized void setProcess(int processId, String name)
    {
        if (null == name)
        {
            PROCESSES.remove(processId);
        }
        else
        {
            PROCESSES.put(processId, name);
        }
    }

    // ---- sensor bus ----

    /** Attaches (or with null detaches) a device's memory block at a bus address. */
    public static void setDevice(long address, byte[] block)
    {
        if (null == block)
        {
            DEVICES.remove(address);
        }
        else
        {
            DEVICES.put(address, block.clone());
        }
    }

    static byte[] getDevice(long address) throws IOException
    {
        byte[] block = DEVICES.get(address);
        if (null == block)
        {
            throw new IOException("no device at " + Long.toHexString(address));
        }
        return block;
    }

    public static byte[] readDeviceBlock(long address) throws IOException
    {
        return getDevice(address).clone();
    }

    public static void writeDeviceBlock(long address, byte[] block) throws IOException
    {
        getDevice(address);
        WRITTEN.put(address, block.clone());
    }

    /** The last block written to a device, or null. */
    public static byte[] getWrittenBlock(long address)
    {
        return WRITTEN.get(address);
    }
}
