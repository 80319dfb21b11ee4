package com.dallelor.snmp;

import com.dallelor.system.JANOS;

/**
 * Starts the agent as SnmpMain.main does while the host's process list shows another agent.
 */
public final class DuplicateSnmpMain
{
    public static void main(String[] args)
    {
        JANOS.setProcess(2, "Run/com.dallelor.snmp.SnmpMain");
        SnmpMain.main(args);
    }
}
