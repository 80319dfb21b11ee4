/*
 * Get-bulk request PDU whose tag starts as SNMPGETBULKREQUEST and becomes SNMPGETRESPONSE after
 * setResponse.
 */
package com.dallelor.snmp.objects.requests;

import com.dallelor.snmp.objects.SNMPInteger;
import com.dallelor.snmp.objects.SNMPRequestPDU;
import com.dallelor.snmp.objects.SNMPTypes;

public class SNMPGetBulkRequest extends SNMPRequestPDU
{
	private int _tag = SNMPTypes.SNMPGETBULKREQUEST;

	public int getTag()
	{
		return _tag;
	}

	public void setResponse()
	{
		_tag = SNMPTypes.SNMPGETRESPONSE;
	}

	/**
	 * Non-repeaters and error status share _errorStatus, so setting one overwrites the other;
	 * max-repetitions shares _errorIndex in the same way.
	 */
	public SNMPInteger getNonRepeaters()
	{
		return _errorStatus;
	}

	public void setNonRepeaters(final int nr)
	{
		_errorStatus = new SNMPInteger(nr);
	}

	public SNMPInteger getMaxRepetitions()
	{
		return _errorIndex;
	}

	public void setMaxRepetitions(final int mr)
	{
		_errorIndex = new SNMPInteger(mr);
	}

	public String toString()
	{
		return "SNMP GET BULK Request PDU: " +
				"\r\n      request id: " + getRequestId() +
				"\r\n      non repeaters: " + getNonRepeaters() +
				"\r\n      max repetitions: " + getMaxRepetitions() +
				"\r\n      var bindings: " + getVarBindings();
	}
}
