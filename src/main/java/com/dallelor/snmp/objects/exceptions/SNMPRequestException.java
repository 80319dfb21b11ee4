package com.dallelor.snmp.objects.exceptions;

/**
 * A failed request: the 1-based index of the binding that failed and the SNMP error status.
 */
public class SNMPRequestException extends SNMPException
{
    private final int _indexOfFailedMIB;
    private final int _failedMIBErrorCode;

    public SNMPRequestException(int indexOfFailedMIB, int failedMIBErrorCode)
    {
        _indexOfFailedMIB = indexOfFailedMIB;
        _failedMIBErrorCode = failedMIBErrorCode;
    }

    public SNMPRequestException(String message, int indexOfFailedMIB, int failedMIBErrorCode)
    {
        super(message);
        _indexOfFailedMIB = indexOfFailedMIB;
        _failedMIBErrorCode = failedMIBErrorCode;
    }
}
