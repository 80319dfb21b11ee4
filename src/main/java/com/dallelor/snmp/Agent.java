/*
 * Runs a single-threaded SNMP responder on UDP port 161: the constructor binds the socket,
 * listen() starts one daemon thread, and run() loops receiving one datagram at a time. Each
 * datagram is BER-decoded into an SNMPMessage, and its request PDU is handed to the AgentInterface
 * given through setAgentInterface. The same message object is then switched to a response,
 * re-encoded and sent back to the sender's address and port. A Stopwatch times each stage of a
 * request, and when DEBUG.ON is set the raw bytes and decoded message are printed. Requests that
 * arrive while no interface is set are still answered, just without processing.
 */
package com.dallelor.snmp;

import com.lanlarex.common.debug.DEBUG;
import com.lanlarex.common.debug.Stopwatch;
import com.lanlarex.common.logging.AppLog;
import com.lanlarex.common.utils.HexUtils;
import com.dallelor.snmp.objects.SNMPCodec;
import com.dallelor.snmp.objects.SNMPInteger;
import com.dallelor.snmp.objects.SNMPMessage;
import com.dallelor.snmp.objects.SNMPRequestPDU;
import com.dallelor.snmp.objects.SNMPTypes;
import com.dallelor.snmp.objects.requests.SNMPGetBulkRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class Agent implements Runnable
{
    public static final int SNMP_PORT = 161;    // standard SNMP port
    private static final int RECEIVE_BUFFER_SIZE = 512;

    /**
     * Bound in the constructor and used for both receive and send, so replies leave from the port
     * the request arrived on.
     */
    private DatagramSocket _datagramSocket;
    private Thread _receiveThread;
    /**
     * Null until setAgentInterface is called; while null, requests skip the processing switch but
     * still get a reply.
     */
    private AgentInterface _agentInterface = null;

    /**
     * Binding port 161 throws SocketException when the port cannot be bound, for example when
     * another process already holds it.
     */
    public Agent() throws SocketException
    {
        _datagramSocket = new DatagramSocket(SNMP_PORT);
    }

    public void setAgentInterface(AgentInterface agentInterface)
    {
        _agentInterface = agentInterface;
    }

    public void listen()
    {
        // The null check makes repeat calls harmless, because only the first call creates and
        // starts the thread. As a daemon thread it does not keep the JVM alive.
        if (null == _receiveThread)
        {
            _receiveThread = new Thread(this);
            _receiveThread.setName(getClass().getName());
            _receiveThread.setDaemon(true);
            _receiveThread.start();
        }
    }

    @Override
    public void run()
    {
        Stopwatch stopwatch = new Stopwatch("snmp");
        AppLog.info("agent listening on port " + SNMP_PORT);
        // The interrupt flag is only rechecked between datagrams, after receive has returned.
        while (!_receiveThread.isInterrupted())
        {
            try
            {
                // wait for a request
                DatagramPacket inPacket = new DatagramPacket(new byte[RECEIVE_BUFFER_SIZE], RECEIVE_BUFFER_SIZE);
                // A fresh 512-byte buffer is used for every packet, and DatagramSocket silently
                // drops the bytes of any datagram longer than RECEIVE_BUFFER_SIZE.
                _datagramSocket.receive(inPacket);
                stopwatch.start();

                InetAddress requesterAddress = inPacket.getAddress();
                int requesterPort = inPacket.getPort();
                byte[] messageBytes = inPacket.getData();
                if (DEBUG.ON)
                {
                    System.out.println(HexUtils.hexDump(messageBytes, 0, inPacket.getLength()));
                    stopwatch.split("print received hex");
                }

                // make a decoder
                ByteArrayInputStream bain = new ByteArrayInputStream(messageBytes);
                SNMPCodec codec = new SNMPCodec(bain);
                // The outer SNMP message must begin with a SEQUENCE tag. read() has already
                // consumed that tag, so decodeBER continues from the byte after it.
                int tag = codec.read();
                if (SNMPTypes.SNMPSEQUENCE != tag)
                {
                    throw new RuntimeException("SNMP Sequence Expected");
                }

                SNMPMessage message = new SNMPMessage();
                message.decodeBER(codec);
                stopwatch.split("get snmp message");
                if (DEBUG.ON)
                {
                    System.out.println("message: " + message);
                    stopwatch.split("print message");
                }

                // process the request
                SNMPRequestPDU pdu = (SNMPRequestPDU) message.getPDU();
                // The cast above expects a request PDU; any other PDU raises ClassCastException,
                // which the catch at the bottom prints before waiting for the next datagram.
                if (null != _agentInterface)
                {
                    switch (pdu.getTag())
                    {
                        case SNMPTypes.SNMPGETREQUEST:   // GetRequest
                            _agentInterface.processGetRequest(pdu);
                            stopwatch.split("process getrequest message");
                            break;
                        case SNMPTypes.SNMPGETNEXTREQUEST:   // GetNextRequest
                            // GetNext is handled as a bulk walk with exactly one repetition, so
                            // both request types share one handler.
                            _agentInterface.processGetNextRequest(pdu, 1);
                            stopwatch.split("process getnextrequest message");
                            break;
                        case SNMPTypes.SNMPGETBULKREQUEST:   // GetBulkRequest
                            // max-repetitions comes from the GetBulk PDU as a boxed Long, which is
                            // unboxed and narrowed to int for the handler.
                            SNMPInteger maxRepetitions = ((SNMPGetBulkRequest) pdu).getMaxRepetitions();
                            _agentInterface.processGetNextRequest(pdu, (int) (long) (Long) maxRepetitions.getValue());
                            stopwatch.split("process getnextrequest message");
                    }
                }

                // create the response
                pdu.setResponse();
                // The request message is reused as the reply, so whatever the handler wrote into
                // its PDU goes out after setResponse.
                if (DEBUG.ON)
                {
                    System.out.println("message: " + message);
                    stopwatch.split("print message");
                }

                // build the response
                ByteArrayOutputStream baout = new ByteArrayOutputStream();
                SNMPCodec outCodec = new SNMPCodec(baout);
                outCodec.Stopwatch = stopwatch;
                message.encodeBER(outCodec);
                byte[] outBytes = baout.toByteArray();
                stopwatch.split("build response");
                if (DEBUG.ON)
                {
                    System.out.println(HexUtils.hexDump(outBytes, 0, outBytes.length));
                    stopwatch.split("print response hex");
                }

                // send the response
                DatagramPacket outPacket = new DatagramPacket(outBytes, outBytes.length, requesterAddress, requesterPort);
                _datagramSocket.send(outPacket);

                // log the results
                stopwatch.split("sent");
                // Ends timing for this request; start() at the top of the next iteration begins
                // the next measurement.
                stopwatch.stop();
            }
            catch (Exception ex)
            {
                // Any failure while decoding, processing, encoding or sending one datagram is
                // printed here and the loop goes on to the next one, so one bad request does not
                // stop the agent.
                ex.printStackTrace();
            }
        }
    }
}
