/*
 * Checked exception that carries an optional message and nothing else.
 */
package com.dallelor.snmp.objects.exceptions;

public class SNMPBadValueException extends Exception
{
	public SNMPBadValueException()
	{
	}

	public SNMPBadValueException(String message)
	{
		super(message);
	}
}
