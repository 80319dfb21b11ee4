/*
 * One binding of an OID to a value, handled as a sequence holding the OID and then the value;
 * pairs sort by OID alone.
 */
package com.dallelor.snmp.objects;

import java.io.IOException;

public class SNMPVariablePair extends SNMPSequence implements Comparable
{

    public SNMPVariablePair()
    {
    }

	public SNMPVariablePair(final SNMPObjectIdentifier oid, final SNMPObject object)
	{
		_oid = oid;
		_snmpObject = object;
	}

	public SNMPObjectIdentifier getOID()
	{
		return _oid;
	}

	private SNMPObjectIdentifier _oid;
	private SNMPObject _snmpObject;

	public void setObject(final SNMPObject val)
	{
		_snmpObject = val;
	}

	public SNMPObject getObject()
	{
		return _snmpObject;
	}

	public void decodeBER(final SNMPCodec c)
		throws IOException
	{
		super.decodeBER(c);
		// Throws ClassCastException if the first element read is not an OID.
		_oid = (SNMPObjectIdentifier)c.getNextSnmpObject();

		_snmpObject = c.getNextSnmpObject();
	}

	public void encodeBER(final SNMPCodec c)
		throws IOException
	{
		super.encodeBER(c);
		_oid.encodeBER(c);
		_snmpObject.encodeBER(c);
	}

	public int getLength()
	{
		// A pair made with the no-argument constructor has neither part set until decodeBER runs,
		// as there is no OID setter.
		_length = _oid.getTLVLength() + _snmpObject.getTLVLength();
		return _length;
	}

	public String toString()
	{
		return "var binding: " + _oid + " = " + _snmpObject + "\r\n";
	}

	public int compareTo(Object o)
	{
		SNMPVariablePair other = (SNMPVariablePair)o;

		return _oid.compareTo(other.getOID());
	}

}
