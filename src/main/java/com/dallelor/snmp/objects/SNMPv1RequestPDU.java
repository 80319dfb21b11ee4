/*
 * Abstract request PDU holding a request id, error status, error index and a bindings list.
 * decodeBER reads these four in that order after the superclass part, and encodeBER and getLength
 * walk them in the same order. Subclasses must supply setResponse.
 */
package com.dallelor.snmp.objects;

import java.io.IOException;

public abstract class SNMPv1RequestPDU extends SNMPRequestPDU
{

	private SNMPInteger _requestId;
	private SNMPInteger _errorStatus;
	private SNMPInteger _errorIndex;
	private SNMPVarBindings _varBindingList;

	public abstract void setResponse();

	public void decodeBER(final SNMPCodec c)
		throws IOException
	{
		super.decodeBER(c);
		_requestId = (SNMPInteger)c.getNextSnmpObject();
		_errorStatus = (SNMPInteger)c.getNextSnmpObject();
		_errorIndex = (SNMPInteger)c.getNextSnmpObject();
		// The list's tag is consumed here because SNMPVarBindings.decodeBER starts after it, the
		// same way that class reads each pair's tag itself.
		c.getTag();
		_varBindingList = new SNMPVarBindings();
		_varBindingList.decodeBER(c);

	}

	public SNMPInteger getRequestId()
	{
		return _requestId;
	}

	public SNMPInteger getErrorStatus()
	{
		return _errorStatus;
	}

	/**
	 * Replaces the field with a new SNMPInteger instead of changing the old one.
	 */
	public void setErrorStatus(final int errorStatus)
	{
		_errorStatus = new SNMPInteger(errorStatus);
	}

	public SNMPInteger getErrorIndex()
	{
		return _errorIndex;
	}

	public void setErrorIndex(final int errorIndex)
	{
		_errorIndex = new SNMPInteger(errorIndex);
	}

	public SNMPVarBindings getVarBindings()
	{
		return _varBindingList;
	}

	public void encodeBER(final SNMPCodec c)
		throws IOException
	{
		super.encodeBER(c);
		getRequestId().encodeBER(c);
		getErrorStatus().encodeBER(c);
		getErrorIndex().encodeBER(c);
		getVarBindings().encodeBER(c);
	}

	public int getLength()
	{
		// Request id and bindings have no setter here, so this and encodeBER need decodeBER to
		// have run first.
		int totalLength = getRequestId().getTLVLength() + getErrorStatus().getTLVLength() +
                getErrorIndex().getTLVLength() + getVarBindings().getTLVLength();
		_length = totalLength;
		return _length;
	}

	public String toString()
	{
		return "SNMP PDU: " +
				"\r\n      request id: " + getRequestId() +
				"\r\n      error status: " + getErrorStatus() +
				"\r\n      error index: " + getErrorIndex() +
				"\r\n      var bindings: " + getVarBindings();
	}

}
