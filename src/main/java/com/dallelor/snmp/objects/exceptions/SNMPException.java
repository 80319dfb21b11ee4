/*
 * Checked exception that carries an optional message and nothing else.
 */
package com.dallelor.snmp.objects.exceptions;

public class SNMPException extends Exception
{
    public SNMPException()
    {
    }

    public SNMPException(String message)
    {
        super(message);
    }
}
