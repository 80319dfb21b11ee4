/*
 * Get request PDU whose tag becomes SNMPGETRESPONSE after setResponse, so one object serves as
 * request and reply.
 */
package com.dallelor.snmp.objects.requests;

import com.dallelor.snmp.objects.SNMPRequestPDU;
import com.dallelor.snmp.objects.SNMPTypes;

public class SNMPGetRequest extends SNMPRequestPDU
{

	private int _tag = SNMPTypes.SNMPGETREQUEST;

	public int getTag()
	{
		return _tag;
	}

	public void setResponse()
	{
		_tag = SNMPTypes.SNMPGETRESPONSE;
	}

}
