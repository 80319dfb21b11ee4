/*
 * Checks Application.init against the host's process list and registry: the instance name,
 * registry root and version keys it writes, and isBackground, which follows the process names set
 * with JANOS.setProcess. SNMP's AssemblyInfo is built by reflection beside an assembly named NAME,
 * and the current process's name and its Command parent change between inits. The finally block
 * restores the process list, reinitialises as SNMP and removes the keys and boot log the test
 * made.
 */
package com.lanlarex.common.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallelor.snmp.AgentFixture;
import com.dallelor.system.JANOS;

import org.junit.Test;

import java.io.File;
import java.lang.reflect.Constructor;

/** Application.init's names, registry root and keys, and the background or foreground rule. */
public class ApplicationTest
{
    private static final int COMMAND_ID = 4242;

    @Test
    public void initNamesTheInstanceAndTellsBackgroundFromForeground() throws Exception
    {
        // the agent's log must be open as snmp.log before an init under another name
        AgentFixture.start();
        // Reflection reaches the no-argument constructor even if it is not public.
        Constructor<?> constructor = Class.forName("com.dallelor.snmp.AssemblyInfo").getDeclaredConstructor();
        constructor.setAccessible(true);
        AssemblyBase snmp = (AssemblyBase) constructor.newInstance();
        AssemblyBase name = new AssemblyBase()
        {
            {
                NAME = "NAME";
                VERSION = "2./*+*/4";
                // The "built:" prefix is stripped, leaving "01/02/03 04:05".
                BUILD_TIME = "built:01/02/03 04:05";
            }
        };
        int id = JANOS.getProcessID();
        String processName = JANOS.getProcessName(id);
        try
        {
            JANOS.setProcess(id, "Service/3/app"); // its parent is not a Command
            Application.init(name, "instance");
            assertEquals("NAME-instance", Application.getAppInstanceName());
            assertEquals("AppData/NAME/instance/", Application.getRegistryRoot());
            assertEquals("2.4", JANOS.getRegistryString("AppData/NAME/instance/$Version", null));
            assertEquals("01/02/03 04:05", JANOS.getRegistryString("AppData/NAME/instance/$BuildTime", null));
            assertTrue(Application.isBackground());

            // Process 4242 is registered as a Command and this process named as its child.
            JANOS.setProcess(COMMAND_ID, "Command/" + COMMAND_ID);
            JANOS.setProcess(id, "Command/" + COMMAND_ID + "/app");
            Application.init(name);
            assertEquals("NAME", Application.getAppInstanceName());
            assertEquals("AppData/NAME/", Application.getRegistryRoot());
            assertTrue(Application.isBackground());

            // the Command is gone: the foreground instance, which pauses 2 s (as SNMP, so the agent's keys hold)
            JANOS.setProcess(COMMAND_ID, null);
            // The foreground init as SNMP must take at least 2 s from here.
            long start = System.currentTimeMillis();
            Application.init(snmp);
            assertFalse(Application.isBackground());
            assertTrue(2000 <= System.currentTimeMillis() - start);
        }
        finally
        {
            JANOS.setProcess(COMMAND_ID, null);
            JANOS.setProcess(id, processName);
            // Reinitialising as SNMP puts the agent's name and keys back for later tests, as the
            // asserts after this block check.
            Application.init(snmp);
            // Both roots are cleared, since init ran with and without an instance, and the common
            // library keys are removed with the version keys.
            for (String key : new String[] { "$Version", "$BuildTime", "$CommonLibraryVersion", "$CommonLibraryBuildTime" })
            {
                JANOS.setRegistryString("AppData/NAME/instance/" + key, null);
                JANOS.setRegistryString("AppData/NAME/" + key, null);
            }
            new File("name_boot.log").delete();
        }
        assertTrue(Application.isBackground());
        assertEquals("SNMP", Application.getAppInstanceName());
    }
}
