/*
 * Request exception for set operations that passes an index and an error code, with an optional
 * message, straight to SNMPRequestException.
 */
package com.dallelor.snmp.objects.exceptions;

public class SNMPSetException extends SNMPRequestException
{
    public SNMPSetException(int indexOfFailedMIB, int failedMIBErrorCode)
    {
        super(indexOfFailedMIB, failedMIBErrorCode);
    }

    public SNMPSetException(String message, int indexOfFailedMIB, int failedMIBErrorCode)
    {
        super(message, indexOfFailedMIB, failedMIBErrorCode);
    }
}
