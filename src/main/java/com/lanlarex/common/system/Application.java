/*
 * Holds process-wide identity and startup state for an application on JANOS, all in static fields
 * filled by init(). init derives the registry root, records version and build details under it,
 * decides whether this process is the background instance, logs a banner and a boot-log entry,
 * writes release notes as JSON, and pauses 2 s when in the foreground. The getters return what
 * init stored; only getAppInstanceName checks for a call before init, returning null then.
 */
package com.lanlarex.common.system;

import com.dallelor.janoslib.JanosLib;
import com.lanlarex.common.logging.AppLog;
import com.lanlarex.common.utils.FileUtils;
import com.dallelor.system.JANOS;

import java.io.File;
import java.io.IOException;
import java.text.QuickDateFormat;
import java.util.ArrayList;
import java.util.Json;

public class Application
{
    private static final JanosLib COMMON_LIB = new JanosLib();

    private static AssemblyBase _assemblyBase;
    private static String _instanceName = null;
    /**
     * Stays empty until init, so registry paths built on it earlier have no application prefix.
     */
    private static String _registryRoot = "";
    private static boolean _isBackground = false;


    /**
     * Call this right away in your application's main()
     *
     * @param assemblyInfo AssemblyInfo object describing your application
     */
    public static void init(AssemblyBase assemblyInfo)
    {
        init(assemblyInfo, null);
    }
    public static void init(AssemblyBase assemblyInfo, String instanceName)
    {
        _assemblyBase = assemblyInfo;
        _instanceName = instanceName;
        // A name "Demo" with instance "B" gives the root "AppData/Demo/B/", and with no instance
        // the root stays "AppData/Demo/".
        _registryRoot = "AppData/" + _assemblyBase.getName() + "/";
        if (null != _instanceName)
        {
            _registryRoot += _instanceName + "/";
        }
        // write version and other diag info to registry...
        JANOS.setRegistryString(_registryRoot + "$Version", _assemblyBase.getVersion());
        JANOS.setRegistryString(_registryRoot + "$BuildTime", _assemblyBase.getBuildTime());
        JANOS.setRegistryString(_registryRoot + "$CommonLibraryVersion", COMMON_LIB.getVersion());
        JANOS.setRegistryString(_registryRoot + "$CommonLibraryBuildTime", COMMON_LIB.getBuildTime());

        // is this process the background or foreground instance?
        _isBackground = setIsBackground();

        // log version, etc. to appLog and sysLog
        logBanner();

        // The banner above already used _isBackground, so the detection has to run before it. A
        // failure while writing the release notes only produces a warning and does not stop
        // startup.
        try
        {
            // write the release notes to a json file
            Json releaseNotesJson = getReleaseNotesJson(assemblyInfo);
            if (null != releaseNotesJson)
            {
                // The file name comes from the lower-cased app name, for example
                // "demo_releasenotes.json".
                FileUtils.writeAllBytes(getAppName().toLowerCase() + "_releasenotes.json", releaseNotesJson.toString().getBytes());
            }
        }
        catch (Exception ex)
        {
            AppLog.warn("error writing release notes");
            ex.printStackTrace();
        }

        
        // a foreground instance pauses briefly before continuing
        boolean isForeground = !_isBackground;
        // An interruption during the pause is ignored, and the interrupt flag is not restored.
        if (isForeground)
        {
            try
            {
                Thread.sleep(2000);
            }
            catch (InterruptedException ex)
            {
            }
        }
    }


    public static String getAppName()
    {
        return _assemblyBase.getName();
    }

    public static String getAppInstanceName()
    {
        if (null == _assemblyBase)
        {
            return null;
        }
        String name = _assemblyBase.getName();
        if (null != _instanceName)
        {
            name += "-" + _instanceName;
        }
        return name;
    }

    public static String getAppVersion()
    {
        return _assemblyBase.getVersion();
    }

    public static String getInstanceName()
    {
        return _instanceName;
    }

    public static String getUuid()
    {
        return _assemblyBase.getUUID();
    }

    public static String getRegistryRoot()
    {
        return _registryRoot;
    }

    public static boolean isBackground()
    {
        return _isBackground;
    }



    /**
     * Returns true when the process name starts with "Run", when its parent part does not start
     * with "Command", or when another running process is named exactly like that parent part. Only
     * when none of these holds is the process the foreground instance.
     */
    private static boolean setIsBackground()
    {
        int thisProcessId = JANOS.getProcessID();
        String thisProcessName = JANOS.getProcessName(thisProcessId);
        // are we the monitor process?
        boolean isBackground = thisProcessName.startsWith("Run");
        if (!isBackground)
        {
            // not the monitor - are we the foreground or background instance?
            int lastSlashPos = thisProcessName.indexOf("/", 8);
            // The parent part ends at the first "/" found from index 8 onward; for example,
            // "Command1/Demo" has its slash at index 8 and yields the parent "Command1".
            String thisProcessParent = thisProcessName.substring(0, lastSlashPos);
            // only a process whose parent is a Command process can be the foreground instance
            if (!thisProcessParent.startsWith("Command"))
            {
                isBackground = true;
            }
            else
            {
                // enumerate running processes and look for one whose name equals our parent name
                int[] processIds = JANOS.getProcessIDs();
                // The loop stops at the first match and skips this process's own ID, so only
                // another process carrying the parent's name makes this one background.
                for (int i = 0; i < processIds.length && !isBackground; i++)
                {
                    int processId = processIds[i];
                    if (thisProcessId != processId)
                    {
                        String processName = JANOS.getProcessName(processId);
                        // Names shorter than the parent part can never equal it, and this length
                        // check just skips them.
                        if (processName.length() >= lastSlashPos)
                        {
                            isBackground = thisProcessParent.equals(processName);
                        }
                    }
                }
            }
        }
        return isBackground;
    }

    private static Json getReleaseNotesJson(AssemblyBase assemblyBase)
    {
        // No release notes means no JSON and no file. Otherwise each ReleaseInfo becomes an object
        // with Version, Date and a Notes string array, collected under ReleaseNotes next to
        // CurrentVersion and BuildTime.
        if (null != assemblyBase.getReleaseNotes())
        {
            Json json = new Json();
            json.put("CurrentVersion", assemblyBase.getVersion());
            json.put("BuildTime", assemblyBase.getBuildTime());
            ArrayList<Json> releaseInfoJsonArray = new ArrayList<Json>();
            for (ReleaseInfo releaseInfo : assemblyBase.getReleaseNotes())
            {
                Json releaseInfoJson = new Json();
                releaseInfoJson.put("Version", releaseInfo.getVersion());
                releaseInfoJson.put("Date", releaseInfo.getDate());
                releaseInfoJson.put("Notes", releaseInfo.getReleaseNotes().toArray(new String[0]));
                releaseInfoJsonArray.add(releaseInfoJson);
            }
            json.put("ReleaseNotes", releaseInfoJsonArray.toArray(new Json[0]));
            return json;
        }
        return null;
    }

    private static void logBanner()
    {
        String versionString = getAppInstanceName() + " v" + _assemblyBase.getVersion();
        // log to file
        boolean isForeground = !_isBackground;
        AppLog.vital(versionString);
        if (!_assemblyBase.getBuildTime().equals(""))
        {
            AppLog.vital(" build-time: " + _assemblyBase.getBuildTime());
        }
        AppLog.vital(" using INTEG Common Library v" + COMMON_LIB.getVersion());
        AppLog.vital(" running on JANOS " + JANOS.getVersion());
        // Only the foreground instance gets " in FOREGROUND" appended here, and the syslog line
        // below marks it " (foreground)".
        AppLog.vital(String.format(" run as process %d%s", JANOS.getProcessID(), isForeground ? " in FOREGROUND" : ""));
        AppLog.vital("Serial Number: " + UnitConfig.SERIAL_NUMBER + ", Model: " + UnitConfig.MODEL);

        // log to syslog
        JANOS.syslog(String.format("-- %s%s built %s", versionString, isForeground ? " (foreground)" : "", _assemblyBase.getBuildTime()));

        // Each startup adds one line to a separate boot log.
        updateBootLog();
    }

    private static void updateBootLog()
    {
        try
        {
            QuickDateFormat quickDateFormat = new QuickDateFormat("MM/dd/yy HH:mm:ss zzz");
            String entry = String.format("%s, %s v%s (built %s) using INTEG Common Library v%s (built %s) running on JANOS %s\r\n",
                    quickDateFormat.format(System.currentTimeMillis()),
                    getAppInstanceName(),
                    _assemblyBase.getVersion(),
                    _assemblyBase.getBuildTime(),
                    COMMON_LIB.getVersion(),
                    COMMON_LIB.getBuildTime(),
                    JANOS.getVersion());
            // see if the file should be aged out
            File bootlogFile = new File(getAppName().toLowerCase() + "_boot.log");
            // Rotation happens before appending. If the current size plus the entry's character
            // count would exceed 0x4000 (16384), any old .bak is deleted and the log is renamed to
            // .bak, so at most one backup is kept. For example, a 16,300-byte log and a
            // 120-character entry total 16,420, which triggers rotation.
            long maxSize = 0x4000;
            if (maxSize < bootlogFile.length() + entry.length())
            {
                File bakFile = new File(bootlogFile.getPath() + ".bak");
                if (bakFile.exists())
                {
                    bakFile.delete();
                }
                bootlogFile.renameTo(bakFile);
            }
            FileUtils.appendAllBytes(bootlogFile.getPath(), entry.getBytes());
        }
        catch (IOException ex)
        {
            // Only IOException is caught here; such a failure is printed and startup continues.
            ex.printStackTrace(System.err);
        }
    }
}
