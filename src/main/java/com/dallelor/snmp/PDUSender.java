package com.dallelor.snmp;

import com.lanlarex.common.debug.DEBUG;
import com.lanlarex.common.utils.HexUtils;
import com.dallelor.snmp.objects.SNMPCodec;
import com.dallelor.snmp.objects.SNMPInteger;
import com.dallelor.snmp.objects.SNMPMessage;
import com.dallelor.snmp.objects.SNMPOctetString;
import com.dallelor.snmp.objects.SNMPPDU;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * BER-encodes SNMP messages and sends each one as a single UDP datagram.
 */
class PDUSender {
    private final int _remotePort;

    /**
     * Constructor.
     * @param remotePort
     */
    public PDUSender(int remotePort) {
        _remotePort = remotePort;
    }

    /* Sends the passed in PDU to the IP address and community specified using SNMPv1 *
     * @param hostAddress The IP address of the remote host e.g. 192.168.1.50 to send the PDU to.
     * @param community   The community to use (public, private etc) */
    protected void send(InetAddress hostAddress, int port, String community, SNMPPDU pdu) throws IOException {
        // For SNMPv1
        send(0, hostAddress, port, community, pdu);
    }

    /* Sends the passed in PDU to the IP address and community specified using the given SNMP version *
     * @param version     The version of SNMP to use. 0=SNMPv1. 1=SNMPv2
     * @param hostAddress The IP address of the remote host e.g. 192.168.1.50 to send the PDU to.
     * @param community   The community to use (public, private etc) */
    protected void send(int version, InetAddress hostAddress, int port, String community, SNMPPDU pdu) throws IOException {
        SNMPMessage message = new SNMPMessage(
            new SNMPInteger(version),
            new SNMPOctetString(community),
            pdu);
        // The port argument decides the destination.
        send(hostAddress, port, message);
    }

    /**
     * Sends the encoded PDU via a DatagramPacket.
     * @param hostAddress
     * @param snmpMessage
     * @throws IOException
     */
    protected void send(InetAddress hostAddress, int port, SNMPMessage snmpMessage) throws IOException {

        // Get an output stream.
        ByteArrayOutputStream baout = new ByteArrayOutputStream();

        // Create a codec from the stream.
        SNMPCodec outCodec = new SNMPCodec(baout);

        // The message is encoded into memory first, so the whole packet and its length exist
        // before the datagram is built.
        snmpMessage.encodeBER(outCodec);
        byte[] outBytes = baout.toByteArray();

        if (DEBUG.ON){
            System.out.println(HexUtils.hexDump(outBytes, 0, outBytes.length));
        }

        // A fresh socket on an ephemeral local port is used for each send. The finally block
        // closes it even when send throws.
        DatagramSocket datagramSocket = new DatagramSocket();
        try {
            System.out.println(String.format("sending %s to %s:%d", snmpMessage.toString(), hostAddress.getHostAddress(), port));
            // Send the PDU to the host.
            DatagramPacket outPacket = new DatagramPacket(
                    outBytes, outBytes.length, hostAddress, port);
            // UDP gives no delivery confirmation, so returning normally only means the datagram
            // was handed to the network stack.
            datagramSocket.send(outPacket);
        } finally {
            datagramSocket.close();
        }
    }
}
