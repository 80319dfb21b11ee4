package com.dallelor.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dallelor.system.JANOS;

import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.PDU;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.VariableBinding;

import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Get, get-next (walk) and get-bulk requests answered by the running agent on UDP 161. */
public class AgentRequestTest
{
    private static final String SYS = "1.3.6.1.2.1.1";
    private static final String IO = "1.3.6.1.4.1.31976.1.1";
    private static final String APPS = "1.3.6.1.4.1.31976.1.2.2";

    @BeforeClass
    public static void startAgent() throws Exception
    {
        AgentFixture.start();
    }

    private static PDU request(int type, int version, int maxRepetitions, String... oids) throws Exception
    {
        PDU response = AgentFixture.request(type, version, maxRepetitions, oids);
        assertNotNull("no answer", response);
        return response;
    }

    private static PDU get(String... oids) throws Exception
    {
        return request(PDU.GET, SnmpConstants.version1, 0, oids);
    }

    @Test
    public void getAnswersStoredAndLiveValues() throws Exception
    {
        // the agent's own row: the zero-based index of AppData/SNMP
        int row = 0;
        while (row < JANOS.getRegistryList("AppData").length
                && !"SNMP".equals(get(APPS + ".2." + row).get(0).getVariable().toString()))
        {
            row++;
        }
        int inputs = JANOS.getInputStates();
        int outputs = JANOS.getOutputStates();
        try
        {
            JANOS.setInputStates(inputs | 0x40);
            JANOS.setOutputStates(outputs & ~0x40);
            long before = JANOS.uptimeMillis() / 10;
            PDU response = get(SYS + ".1.0", SYS + ".2.0", SYS + ".3.0", SYS + ".4.0", SYS + ".5.0", SYS + ".6.0",
                    "1.3.6.1.4.1.31976.1.2.1.0", APPS + ".1." + row, APPS + ".2." + row, APPS + ".3." + row,
                    IO + ".1.0", IO + ".2.1.2.7", IO + ".3.0", IO + ".4.1.2.7");
            long after = JANOS.uptimeMillis() / 10;
            String[] expected = {JANOS.getSerialNumber() + "; JNIOR OS " + JANOS.getVersion(), "1.3.6.1.4.1.31976", null,
                    "Example Devices, inc. (www.vendor.example)", InetAddress.getLocalHost().getHostName(), "Unknown",
                    String.valueOf(JANOS.getSerialNumber()), String.valueOf(row), "SNMP", "3.1.667",
                    String.valueOf(inputs | 0x40), "1", String.valueOf(outputs & ~0x40), "0"};
            assertEquals(0, response.getErrorStatus());
            assertEquals(expected.length, response.size());
            for (int i = 0; i < expected.length; i++)
            {
                if (null != expected[i])
                {
                    assertEquals(response.get(i).getOid().toString(), expected[i], response.get(i).getVariable().toString());
                }
            }
            VariableBinding uptime = response.get(2);
            assertTrue(uptime.getVariable() instanceof TimeTicks);
            assertTrue(before <= uptime.getVariable().toLong() && uptime.getVariable().toLong() <= after);

            JANOS.setInputStates(inputs & ~0x40);
            JANOS.setOutputStates(outputs | 0x40);
            response = get(IO + ".2.1.2.7", IO + ".4.1.2.7");
            assertEquals(2, response.size());
            assertEquals(0, response.get(0).getVariable().toInt());
            assertEquals(1, response.get(1).getVariable().toInt());
        }
        finally
        {
            JANOS.setInputStates(inputs);
            JANOS.setOutputStates(outputs);
        }
    }

    @Test
    public void agentThatCannotBindItsPortFailsToStart()
    {
        assertThrows(SocketException.class, () -> new Agent()); // the running agent holds UDP 161
    }

    @Test
    public void getOfAnUnknownOidAnswersNoSuchNameAtItsPosition() throws Exception
    {
        PDU response = get(SYS + ".1.0", "1.3.6.1.4.1.31976.1.2.9.0", SYS + ".6.0");
        assertEquals(2, response.getErrorStatus());
        assertEquals(2, response.getErrorIndex());
    }

    @Test
    public void walkVisitsEveryStoredOidInOrderAndEndsOnNoSuchName() throws Exception
    {
        List<String> before = storedOids();
        List<String> walked = new ArrayList<String>();
        OID oid = new OID("1.3.6.1");
        PDU response;
        while (0 == (response = request(PDU.GETNEXT, SnmpConstants.version1, 0, oid.toString())).getErrorStatus())
        {
            assertEquals(1, response.size());
            OID next = response.get(0).getOid();
            assertTrue(oid + " then " + next, next.compareTo(oid) > 0);
            walked.add(next.toString());
            oid = next;
        }
        assertEquals(2, response.getErrorStatus());
        assertEquals(SYS + ".1.0", walked.get(0));
        assertTrue(before.contains("1.3.6.1.4.1.31976.1.2.1.0") && walked.containsAll(before));
        assertTrue(storedOids().containsAll(walked));
    }

    /** The store's OIDs under 1.3.6.1, read from its dump. */
    private static List<String> storedOids()
    {
        List<String> oids = new ArrayList<String>();
        Matcher matcher = Pattern.compile("(?m)^(1\\.3\\.6\\.1\\.[0-9.]+) = var binding").matcher(SNMPStore._oidTree.dump());
        while (matcher.find())
        {
            oids.add(matcher.group(1));
        }
        return oids;
    }

    @Test
    public void getBulkAnswersMaxRepetitionsSuccessorsOfEachOid() throws Exception
    {
        PDU response = request(PDU.GETBULK, SnmpConstants.version2c, 3, SYS, IO + ".1.0");
        assertEquals(0, response.getErrorStatus());
        HashSet<String> oids = new HashSet<String>();
        for (VariableBinding binding : response.getVariableBindings())
        {
            oids.add(binding.getOid().toString());
        }
        assertEquals(6, response.size());
        assertEquals(new HashSet<String>(Arrays.asList(SYS + ".1.0", SYS + ".2.0", SYS + ".3.0",
                IO + ".2.1.1.1", IO + ".2.1.1.2", IO + ".2.1.1.3")), oids);
    }
}
