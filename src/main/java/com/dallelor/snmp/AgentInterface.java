/*
 * Callbacks the Agent invokes to fill a request PDU's values before returning it.
 */
package com.dallelor.snmp;

import com.dallelor.snmp.objects.SNMPRequestPDU;

public interface AgentInterface
{
    void processGetRequest(SNMPRequestPDU pdu) throws Exception;
    void processGetNextRequest(SNMPRequestPDU pdu, int maxRepetitions) throws Exception;
}
