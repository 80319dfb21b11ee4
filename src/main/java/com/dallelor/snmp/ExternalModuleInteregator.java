/*
 * Polls attached external sensor modules on a background thread and publishes their readings into
 * SNMPStore. start() creates the single thread, and run() alternates two steps. doLoop() walks
 * ExternalDeviceMap, reads each device that PresentDevices reports as present and dispatches on
 * its concrete type. doSleep() then waits the configured interval. Each update method writes a
 * fixed set of OIDs of the form EXTERNALS + type + ".1." + column + "." + device index, and writes
 * them again on every cycle.
 */
package com.dallelor.snmp;

import com.lanlarex.common.externalmodules.EnvironSensor;
import com.lanlarex.common.externalmodules.ExternalDevice;
import com.lanlarex.common.externalmodules.ExternalDeviceMap;
import com.lanlarex.common.externalmodules.FourTwentyModule;
import com.lanlarex.common.externalmodules.PresentDevices;
import com.lanlarex.common.externalmodules.TempProbe;
import com.lanlarex.common.externalmodules.TenVoltModule;
import com.lanlarex.common.logging.AppLog;
import com.dallelor.snmp.objects.SNMPInteger;
import com.dallelor.snmp.objects.SNMPOctetString;

import java.text.DecimalFormat;
import java.util.Enumeration;
import java.util.Hashtable;

class ExternalModuleInteregator implements Runnable
{
    /**
     * Readings are published as strings with exactly three decimals; for example, 21.5 becomes
     * "21.500".
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.000");
    private static Thread _thread;
    private String[] _allDeviceTypeOrderStrings;
    private long _lastDeviceOrderRegistryModifiedTime = 0;
    
    /**
     * The static _thread guard makes later calls do nothing. Unlike the Agent's receive thread,
     * this thread is not set as a daemon.
     */
    static void start()
    {
        if (null == _thread)
        {
            ExternalModuleInteregator externalModuleInteregator = new ExternalModuleInteregator();
            _thread = new Thread(externalModuleInteregator);
            _thread.setName(externalModuleInteregator.getClass().getName());
            _thread.start();
        }
    }
    
    @Override
    public void run()
    {
        // The loop ends only once the interrupt flag is set, which doSleep restores after an
        // interrupted sleep.
        while (!Thread.currentThread().isInterrupted())
        {
            doLoop();
            doSleep();
        }
    }

    private Hashtable<String, ExternalTempToSnmp> _moduleCache = new Hashtable<>();
    
    private void doLoop()
    {
        Enumeration<ExternalDevice> externalDevices = ExternalDeviceMap.elements();
        while (externalDevices.hasMoreElements())
        {
            ExternalDevice externalModule = externalDevices.nextElement();
            // Devices that are not reported present are skipped without a read, and this loop
            // leaves their OIDs untouched.
            if (PresentDevices.isPresent(externalModule.DeviceAddressString))
            {
                try
                {
                    // Each present device is read once per cycle, before its values are published.
                    externalModule.read();
    
                    // Devices of any other type are read, but nothing is published for them.
                    if (externalModule instanceof TempProbe)
                    {
                        updateTemperatureProbe((TempProbe)externalModule);
                    }
                    else if (externalModule instanceof EnvironSensor)
                    {
                        updateEnvironmentalSensor((EnvironSensor)externalModule);
                    }
                    else if (externalModule instanceof TenVoltModule)
                    {
                        updateTenVoltModule((TenVoltModule)externalModule);
                    }
                    else if (externalModule instanceof FourTwentyModule)
                    {
                        updateFourTwentyModule((FourTwentyModule)externalModule);
                    }
                }
                catch (Throwable ex)
                {
                    // Catching Throwable keeps one failing device from ending the cycle or the
                    // thread. The error is logged with the device's address.
                    AppLog.error("error reading " + externalModule.DeviceAddressString, ex);
                }
            }
        }
    }

    private void updateTemperatureProbe(TempProbe tempProbe)
    {
        int moduleIndex = tempProbe.DeviceIndex;
        int moduleType = 0x28;
        String baseOid = SNMPStore.EXTERNALS + moduleType + ".1.";
        // Column 1 holds the device index itself as an integer, and the readings follow as
        // formatted strings.
        SNMPStore.insertPair(baseOid + 1 + "." + moduleIndex,  new SNMPInteger(tempProbe.DeviceIndex));
        SNMPStore.insertPair(baseOid + 2 + "." + moduleIndex,  new SNMPOctetString(DECIMAL_FORMAT.format(tempProbe.getCelsius())));
        SNMPStore.insertPair(baseOid + 3 + "." + moduleIndex,  new SNMPOctetString(DECIMAL_FORMAT.format(tempProbe.getFahrenheit())));
    }

    private void updateEnvironmentalSensor(EnvironSensor environSensor)
    {
        int moduleIndex = environSensor.DeviceIndex;
        // 0x7E renders as "126". This type adds humidity in column 4, after the two temperatures.
        int moduleType = 0x7E;
        String baseOid = SNMPStore.EXTERNALS + moduleType + ".1.";
        SNMPStore.insertPair(baseOid + 1 + "." + moduleIndex,  new SNMPInteger(moduleIndex));
        SNMPStore.insertPair(baseOid + 2 + "." + moduleIndex,  new SNMPOctetString(DECIMAL_FORMAT.format(environSensor.getCelsius())));
        SNMPStore.insertPair(baseOid + 3 + "." + moduleIndex,  new SNMPOctetString(DECIMAL_FORMAT.format(environSensor.getFahrenheit())));
        SNMPStore.insertPair(baseOid + 4 + "." + moduleIndex,  new SNMPOctetString(DECIMAL_FORMAT.format(environSensor.getHumidity())));
    }

    private void updateTenVoltModule(TenVoltModule tenVoltModule)
    {
        int moduleIndex = tenVoltModule.DeviceIndex;
        // 0xFD renders as "253". Columns 2 to 5 carry scaled inputs 1 to 4, and columns 6 and 7
        // carry scaled outputs 1 and 2, all as three-decimal strings.
        int moduleType = 0xFD;
        String baseOid = SNMPStore.EXTERNALS + moduleType + ".1.";
        SNMPStore.insertPair(baseOid + 1 + "." + moduleIndex,  new SNMPInteger(moduleIndex));
        SNMPStore.insertPair(baseOid + 2 + "." + moduleIndex,  new SNMPOctetString(DECIMAL_FORMAT.format(tenVoltModule.getScaledInput(1))));
        SNMPStore.insertPair(baseOid + 3 + "." + moduleIndex,  new SNMPOctetString(DECIMAL_FORMAT.format(tenVoltModule.getScaledInput(2))));
        SNMPStore.insertPair(baseOid + 4 + "." + moduleIndex,  new SNMPOctetString(DECIMAL_FORMAT.format(tenVoltModule.getScaledInput(3))));
        SNMPStore.insertPair(baseOid + 5 + "." + moduleIndex,  new SNMPOctetString(DECIMAL_FORMAT.format(tenVoltModule.getScaledInput(4))));
        SNMPStore.insertPair(baseOid + 6 + "." + moduleIndex,  new SNMPOctetString(DECIMAL_FORMAT.format(tenVoltModule.getScaledOutput(1))));
        SNMPStore.insertPair(baseOid + 7 + "." + moduleIndex,  new SNMPOctetString(DECIMAL_FORMAT.format(tenVoltModule.getScaledOutput(2))));
    }

    private void updateFourTwentyModule(FourTwentyModule fourTwentyModule)
    {
        int moduleIndex = fourTwentyModule.DeviceIndex;
        int moduleType = 0xFE;
        String baseOid = SNMPStore.EXTERNALS + moduleType + ".1.";
        SNMPStore.insertPair(baseOid + 1 + "." + moduleIndex,  new SNMPInteger(moduleIndex));
        SNMPStore.insertPair(baseOid + 2 + "." + moduleIndex,  new SNMPOctetString(DECIMAL_FORMAT.format(fourTwentyModule.getScaledInput(1))));
        SNMPStore.insertPair(baseOid + 3 + "." + moduleIndex,  new SNMPOctetString(DECIMAL_FORMAT.format(fourTwentyModule.getScaledInput(2))));
        SNMPStore.insertPair(baseOid + 4 + "." + moduleIndex,  new SNMPOctetString(DECIMAL_FORMAT.format(fourTwentyModule.getScaledInput(3))));
        SNMPStore.insertPair(baseOid + 5 + "." + moduleIndex,  new SNMPOctetString(DECIMAL_FORMAT.format(fourTwentyModule.getScaledInput(4))));
        SNMPStore.insertPair(baseOid + 6 + "." + moduleIndex,  new SNMPOctetString(DECIMAL_FORMAT.format(fourTwentyModule.getScaledOutput(1))));
        SNMPStore.insertPair(baseOid + 7 + "." + moduleIndex,  new SNMPOctetString(DECIMAL_FORMAT.format(fourTwentyModule.getScaledOutput(2))));
    }

    private void doSleep()
    {
        try
        {
            // The interval is reread from the registry on each cycle, so a changed value takes
            // effect after the current sleep. Zero or negative values fall back to 15000 ms here,
            // while Config's own default is 5000 ms.
            int externalQueryInterval = Config.getExternalQueryInterval();
            if (0 >= externalQueryInterval)
            {
                externalQueryInterval = 15000;
            }
            Thread.sleep(externalQueryInterval);
        }
        catch (InterruptedException ex)
        {
            ex.printStackTrace(System.err);
            // Restored, so run() ends its loop.
            Thread.currentThread().interrupt();
        }
    }
}
