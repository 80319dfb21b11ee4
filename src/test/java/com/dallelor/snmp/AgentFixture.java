package com.dallelor.snmp;

import com.dallelor.system.JANOS;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Starts the agent once per test JVM as SnmpMain.main does, on UDP 161 of this machine, with the
 * trap host pointed at 127.0.0.1, where an SNMP4J manager on UDP 162 catches the traps.
 */
public final class AgentFixture
{
    private static final LinkedBlockingQueue<PDU> TRAPS = new LinkedBlockingQueue<PDU>();
    private static Snmp _snmp;

    private AgentFixture()
    {
    }

    public static synchronized void start() throws Exception
    {
        if (null != _snmp)
        {
            return;
        }
        JANOS.setRegistryString("Snmp/TrapHost", "127.0.0.1");
        JANOS.setRegistryString("AppData/SNMP/ExternalQueryInterval", "200");
        _snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/162")));
        _snmp.addCommandResponder(new CommandResponder()
        {
            @Override
            public <A extends Address> void processPdu(CommandResponderEvent<A> event)
            {
                TRAPS.add(event.getPDU());
            }
        });
        _snmp.listen();
        Thread main = new Thread(() -> SnmpMain.main(new String[0]), "SnmpMain");
        main.setDaemon(true);
        main.start();
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end)
        {
            PDU response = request(PDU.GET, SnmpConstants.version1, 0, "1.3.6.1.2.1.1.1.0");
            if (null != response && 0 == response.getErrorStatus())
            {
                Thread.sleep(300); // lets the message pump open
                return;
            }
        }
        throw new IllegalStateException("the agent does not answer on UDP 161");
    }

    /** Sends a request with community "public" to 127.0.0.1:161; null on a time-out. */
    public static PDU request(int type, int version, int maxRepetitions, String... oids) throws Exception
    {
        PDU pdu = version == SnmpConstants.version1 ? new PDUv1() : new PDU();
        pdu.setType(type);
        if (PDU.GETBULK == type)
        {
            pdu.setMaxRepetitions(maxRepetitions);
        }
        for (String oid : oids)
        {
            pdu.add(new VariableBinding(new OID(oid)));
        }
        CommunityTarget<UdpAddress> target = new CommunityTarget<UdpAddress>(new UdpAddress("127.0.0.1/161"), new OctetString("public"));
        target.setVersion(version);
        target.setTimeout(1000);
        target.setRetries(0);
        ResponseEvent<UdpAddress> event = _snmp.send(pdu, target);
        return event.getResponse();
    }

    /** Waits for a v1 trap with that enterprise OID, taking it off the queue; null on a time-out. */
    public static PDUv1 awaitTrap(String enterprise, long timeoutMillis) throws InterruptedException
    {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end)
        {
            synchronized (TRAPS)
            {
                for (Iterator<PDU> it = TRAPS.iterator(); it.hasNext(); )
                {
                    PDU pdu = it.next();
                    if (pdu instanceof PDUv1 && enterprise.equals(((PDUv1) pdu).getEnterprise().toString()))
                    {
                        it.remove();
                        return (PDUv1) pdu;
                    }
                }
            }
            TimeUnit.MILLISECONDS.sleep(50);
        }
        return null;
    }
}
