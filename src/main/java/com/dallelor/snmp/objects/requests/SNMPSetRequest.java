/*
 * Set request PDU whose tag becomes SNMPGETRESPONSE after setResponse. Built from bindings, it
 * gets the next id from a class-wide counter.
 */
package com.dallelor.snmp.objects.requests;

import com.dallelor.snmp.objects.SNMPInteger;
import com.dallelor.snmp.objects.SNMPRequestPDU;
import com.dallelor.snmp.objects.SNMPTypes;
import com.dallelor.snmp.objects.SNMPVarBindings;

public class SNMPSetRequest extends SNMPRequestPDU
{

	private int _tag = SNMPTypes.SNMPSETREQUEST;
	private static int nextRequestId = 0;

	public SNMPSetRequest()
	{
	}
	
	public SNMPSetRequest(SNMPVarBindings varBindings)
	{
		// Post-increment: the first request built with bindings gets id 0, the next gets 1; error
		// status and index start at 0.
		_requestId = new SNMPInteger(nextRequestId++);
		_errorIndex = new SNMPInteger(0L);
		_errorStatus = new SNMPInteger(0L);
		_varBindingList = varBindings;

	}
					
	public int getTag()
	{
		return _tag;
	}

	public void setResponse()
	{
		_tag = SNMPTypes.SNMPGETRESPONSE;
	}

}
