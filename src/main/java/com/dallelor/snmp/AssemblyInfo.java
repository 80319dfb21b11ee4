/*
 * Supplies this application's name, version and build-time strings to AssemblyBase, which
 * Application.init reads.
 */
package com.dallelor.snmp;

import com.lanlarex.common.system.AssemblyBase;

public class AssemblyInfo extends AssemblyBase
{
    AssemblyInfo()
    {
        NAME = "SNMP";

        VERSION = "3.1./*//*/667";
        BUILD_TIME = "build-time:02/02/21 14:19 -05:00";
    }
}
