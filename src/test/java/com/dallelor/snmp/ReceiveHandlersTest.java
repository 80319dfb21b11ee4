package com.dallelor.snmp;

import com.dallelor.system.MessagePump;
import com.dallelor.system.SystemMsg;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Tests messages 3000 (update OIDs), 3001 (send a trap) and 3002 (SNMP set) posted to the agent by another application. */
public class ReceiveHandlersTest
{
    /** Sorts before 1.3.6.1, so walks of the agent's tree never meet these OIDs. */
    private static final String STORED = "1.2.3000.";
    private static final String TRAP = "1.3.6.1.4.1.31976.99.3001.";
    private static final MessagePump APPLICATION = new MessagePump();
    private static final LinkedBlockingQueue<CommandResponderEvent<?>> RECEIVED = new LinkedBlockingQueue<CommandResponderEvent<?>>();
    private static Snmp _receiver;
    private static String _hostAndPort;

    @BeforeClass
    public static void start() throws Exception
    {
        AgentFixture.start();
        APPLICATION.open();
        // Port 0 lets the system choose a free port, which is read back into _hostAndPort.
        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
        _receiver = new Snmp(transport);
        // Queues every PDU that arrives, traps and set requests alike, for assertReceived; it
        // sends no response.
        _receiver.addCommandResponder(new CommandResponder()
        {
            @Override
            public <A extends Address> void processPdu(CommandResponderEvent<A> event)
            {
                RECEIVED.add(event);
            }
        });
        _receiver.listen();
        // A JSON fragment with its trailing comma, spliced right after a message's opening brace.
        _hostAndPort = "\"host\":\"127.0.0.1\",\"port\":" + transport.getListenAddress().getPort() + ",";
    }

    @AfterClass
    public static void stop() throws Exception
    {
        APPLICATION.close();
        _receiver.close();
    }

    @Test
    public void updateOidsMessageAddsAndChangesOids() throws Exception
    {
        // Arcs 1 and 2 must appear with their types, and arc 3, typed float, must answer Null.
        // Nothing is asserted for arc 4, whose integer value is not a number.
        post(3000, "{\"command\":\"update-oids\",\"oids\":[" + entry(1, "string", "alpha") + ","
                + entry(2, "integer", "42") + "," + entry(4, "integer", "four") + "," + entry(3, "float", "1.5") + "]}");
        assertAnswers(STORED + 1, new OctetString("alpha"));
        assertAnswers(STORED + 2, new Integer32(42));
        assertAnswers(STORED + 3, Null.instance);

        // The replace drops the quotes so the value is a JSON number; arc 1 must then switch from
        // a string to Integer32.
        post(3000, "{\"command\":\"update-oids\",\"oids\":[" + entry(1, "integer", "7").replace("\"7\"", "7") + "]}");
        assertAnswers(STORED + 1, new Integer32(7)); // a JSON number as the value
    }

    @Test
    public void trapMessageSendsTrap() throws Exception
    {
        post(3001, "{" + _hostAndPort + "\"community-name\":\"c3001\",\"oid\":\"" + TRAP + "1\",\"type\":\"string\",\"value\":\"up\"}");
        assertReceived("c3001", PDU.V1TRAP, new VariableBinding(new OID(TRAP + 1), new OctetString("up")));
        post(3001, "{" + _hostAndPort + "\"oid\":\"" + TRAP + "2\",\"type\":\"integer\",\"value\":\"7\"}");
        // Without community-name the trap must carry public.
        assertReceived("public", PDU.V1TRAP, new VariableBinding(new OID(TRAP + 2), new Integer32(7)));

        // no port: UDP 162 of the host; no host: Snmp/TrapHost, where AgentFixture listens
        post(3001, "{\"host\":\"127.0.0.1\",\"oid\":\"" + TRAP + "3\",\"type\":\"none\",\"value\":\"\"}");
        // awaitTrap gives the trap's bindings; type none must arrive as Null.
        assertEquals(new VariableBinding(new OID(TRAP + 3), Null.instance), AgentFixture.awaitTrap(TRAP + 3, 5000).get(0));
        post(3001, "{\"oid\":\"" + TRAP + "4\",\"type\":\"string\",\"value\":\"trap host\"}");
        assertNotNull(AgentFixture.awaitTrap(TRAP + 4, 5000));
    }

    @Test
    public void setMessageSendsPrivateSetRequest() throws Exception
    {
        post(3002, "{" + _hostAndPort + "\"community-name\":\"public\",\"oid\":\"" + TRAP + "5\",\"type\":\"integer\",\"value\":\"3\"}");
        // The message names community public, yet the set request must arrive with private.
        assertReceived("private", PDU.SET, new VariableBinding(new OID(TRAP + 5), new Integer32(3)));
    }

    private static void post(int type, String json)
    {
        APPLICATION.postMessage(new SystemMsg(type, json.getBytes()));
    }

    private static String entry(int arc, String type, String value)
    {
        return "{\"oid\":\"" + STORED + arc + "\",\"type\":\"" + type + "\",\"value\":\"" + value + "\"}";
    }

    /** Asks for the OID until the agent answers the value, for up to 5 s. */
    private static void assertAnswers(String oid, Variable expected) throws Exception
    {
        Variable value = null;
        // Up to 100 tries 50 ms apart, about 5 s in all, with the sleep before each GET.
        for (int i = 0; i < 100 && !expected.equals(value); i++)
        {
            Thread.sleep(50);
            PDU response = AgentFixture.request(PDU.GET, SnmpConstants.version1, 0, oid);
            // A missing response or an error status counts as no value and keeps the loop going.
            value = null == response || 0 != response.getErrorStatus() ? null : response.get(0).getVariable();
        }
        assertEquals(oid, expected, value);
    }

    private static void assertReceived(String community, int type, VariableBinding binding) throws Exception
    {
        // Null after 5 s if nothing arrived, which fails the next check.
        CommandResponderEvent<?> event = RECEIVED.poll(5, TimeUnit.SECONDS);
        assertNotNull(event);
        // For version 1, SNMP4J reports the community as the security name.
        assertEquals(community, new String(event.getSecurityName()));
        assertEquals(type, event.getPDU().getType());
        // Only the first binding is compared.
        assertEquals(binding, event.getPDU().get(0));
    }
}
