/*
 * Covers the agent's startup and its single-instance guard. The first test starts the agent
 * through AgentFixture. It then checks the version entries in the registry, the serial number in
 * the OID store, a GET of sysDescr, the watchdog, and lines in both log files. The second test
 * runs DuplicateSnmpMain in a child JVM whose process list already holds an agent, and checks from
 * its exit code and log that it quits before the store is initialized.
 */
package com.dallelor.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dallelor.system.JANOS;
import com.dallelor.system.Watchdog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.snmp4j.PDU;
import org.snmp4j.mp.SnmpConstants;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The agent's start through SnmpMain.main, and a second instance that exits. */
public class SnmpMainTest
{
    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    @Test
    public void startRegistersLogsFillsTheStoreAndAnswers() throws Exception
    {
        AgentFixture.start();
        assertEquals("3.1.667", JANOS.getRegistryString("AppData/SNMP/$Version", null));
        assertEquals("02/02/21 14:19 -05:00", JANOS.getRegistryString("AppData/SNMP/$BuildTime", null));
        assertEquals("11.1.2293", JANOS.getRegistryString("AppData/SNMP/$CommonLibraryVersion", null));
        assertEquals("04/29/20 11:00 -04:00", JANOS.getRegistryString("AppData/SNMP/$CommonLibraryBuildTime", null));
        // The cast makes the expected value a Long. assertEquals on objects holds Integer
        // 612345678 and Long 612345678 unequal, so the stored value must be a Long.
        assertEquals((long) JANOS.getSerialNumber(), SNMPStore.findPair(SNMPStore.SERIAL_NUMBER).getObject().getValue());
        // 1.3.6.1.2.1.1.1.0 is MIB-II sysDescr.0.
        PDU response = AgentFixture.request(PDU.GET, SnmpConstants.version1, 0, "1.3.6.1.2.1.1.1.0");
        assertTrue(response.get(0).getVariable().toString().startsWith(JANOS.getSerialNumber() + "; JNIOR OS "));
        assertTrue(Watchdog.isActive());

        // both logs are appended to by every run: look for lines stamped since this JVM started
        long since = ManagementFactory.getRuntimeMXBean().getStartTime() / 1000 * 1000;
        // Timeout 0 means one pass, since the boot log must already hold the line.
        assertTrue(loggedSince("snmp_boot.log", "MM/dd/yy HH:mm:ss zzz", "SNMP v3.1.667 (built 02/02/21 14:19 -05:00)", since, 0));
        assertTrue(loggedSince("snmp.log", "MM/dd/yy HH:mm:ss.SSS zzz", "## SNMP v3.1.667", since, 20000));
    }

    @Test
    public void secondInstanceExitsBeforeBindingAnything() throws Exception
    {
        File dir = _tmp.getRoot();
        // Made absolute because the child runs in the temporary folder.
        String classPath = new File("target/classes").getAbsolutePath() + File.pathSeparator + new File("target/test-classes").getAbsolutePath();
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "--patch-module", "java.base=" + new File("target/jdk-patch").getAbsolutePath(),
                "-cp", classPath, DuplicateSnmpMain.class.getName())
                .directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
        try
        {
            assertTrue(process.waitFor(20, TimeUnit.SECONDS));
        }
        finally
        {
            // Kills the child whether or not it ended, so a hung child cannot outlive the test;
            // after a timeout the assertion above has already failed.
            process.destroyForcibly();
        }
        assertEquals(0, process.exitValue());
        // ISO-8859-1 maps every byte to a char, so decoding cannot fail.
        String log = new String(Files.readAllBytes(new File(dir, "snmp.log").toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(log.contains("## SNMP already runs as process 2 (Run/com.dallelor.snmp.SnmpMain): exiting"));
        // Absent only if the duplicate exits before initializing the OID store.
        assertFalse(log.contains("initializing oid store"));
    }

    /** Waits up to timeoutMillis for a line holding text, stamped (before its first ", ") at or after since. */
    private static boolean loggedSince(String filename, String pattern, String text, long since, long timeoutMillis) throws Exception
    {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        long end = System.currentTimeMillis() + timeoutMillis;
        // The do-while reads the file at least once, even with a zero timeout.
        do
        {
            File file = new File(filename);
            List<String> lines = file.exists() ? Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1) : Collections.<String>emptyList();
            for (String line : lines)
            {
                // Parses the stamp before the first ", "; the zone in the pattern makes it an
                // absolute time, comparable with since.
                if (line.contains(text) && since <= format.parse(line.substring(0, line.indexOf(", "))).getTime())
                {
                    return true;
                }
            }
            Thread.sleep(200);
        }
        while (System.currentTimeMillis() < end);
        return false;
    }
}
