/*
 * Request exception for get operations that passes an index and an error code, with an optional
 * message, straight to SNMPRequestException.
 */
package com.dallelor.snmp.objects.exceptions;

public class SNMPGetException extends SNMPRequestException
{
	public SNMPGetException(int indexOfFailedMIB, int failedMIBErrorCode)
    {
        super(indexOfFailedMIB, failedMIBErrorCode);
    }

	public SNMPGetException(String message, int indexOfFailedMIB, int failedMIBErrorCode)
	{
		super(message, indexOfFailedMIB, failedMIBErrorCode);
	}
}
