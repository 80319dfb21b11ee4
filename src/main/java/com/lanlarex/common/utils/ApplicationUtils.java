package com.lanlarex.common.utils;

import com.lanlarex.common.logging.AppLog;
import com.dallelor.system.JANOS;

/**
 * Checks made at an application's start.
 */
public class ApplicationUtils
{
    private ApplicationUtils()
    {
    }

    /**
     * Exits when another process runs the same application: one whose name holds the
     * application's name, case ignored (the host names a process for what it runs, e.g.
     * "Run/com.dallelor.snmp.SnmpMain" for "SNMP"). This process is not looked at.
     *
     * @param appName the application's name
     */
    public static void exitOnDuplicateInstance(String appName)
    {
        int thisProcessId = JANOS.getProcessID();
        int[] processIds = JANOS.getProcessIDs();
        for (int i = 0; i < processIds.length; i++)
        {
            int processId = processIds[i];
            if (thisProcessId != processId)
            {
                String processName = JANOS.getProcessName(processId);
                if (null != processName && processName.toLowerCase().contains(appName.toLowerCase()))
                {
                    AppLog.vital(String.format("%s already runs as process %d (%s): exiting", appName, processId, processName));
                    System.exit(0);
                }
            }
        }
    }
}
