/*
 * Keeps SNMP variable pairs in an array, with a Hashtable mapping each OID to its array slot.
 * Exact lookups go through that index; get-next either steps one slot past an indexed OID or scans
 * for the first larger one. String OIDs become SNMPObjectIdentifier objects through a static cache
 * that every instance shares.
 */
package com.dallelor.snmp;

import com.dallelor.snmp.objects.exceptions.SNMPBadValueException;
import com.dallelor.snmp.objects.SNMPObject;
import com.dallelor.snmp.objects.SNMPObjectIdentifier;
import com.dallelor.snmp.objects.SNMPVariablePair;

import java.util.Hashtable;

public class SNMPStore2 
{
    /**
     * Maps an OID to the Integer index of its pair in m_store.
     */
    private Hashtable m_indexer = null;
    private SNMPVariablePair[] m_store = null;
    /**
     * Count of leading m_store slots that get-next treats as filled.
     */
    private int m_values = 0;
    
    /**
     * Static, so equal OID strings yield the same SNMPObjectIdentifier object across all stores.
     */
    private static Hashtable m_oidHash = new Hashtable();
    private boolean m_storeReady = true;
    private Object sortingLock = new Object();

    SNMPVariablePair _root;

    public SNMPStore2()
    {
        this(128);
    }

    public SNMPStore2(int initialCapacity)
    {
        m_store = new SNMPVariablePair[initialCapacity];
        m_indexer = new Hashtable(initialCapacity);
    }

    public static SNMPObjectIdentifier getOid(String oid)
        throws SNMPBadValueException
    {
        if (m_oidHash.containsKey(oid))
        {
            return (SNMPObjectIdentifier) m_oidHash.get(oid);
        }

        // A string the constructor rejects throws before put, so it is never cached.
        SNMPObjectIdentifier newOid = new SNMPObjectIdentifier(oid);
        m_oidHash.put(oid, newOid);
        return newOid;
    }

    public SNMPVariablePair getValue(SNMPObjectIdentifier oid)
        throws SNMPBadValueException
    {
        if (m_indexer.containsKey(oid))
        {
            int index = ((Integer) m_indexer.get(oid)).intValue();
            return m_store[index];
        }

        return null;
    }

    public SNMPVariablePair getNextValue(SNMPObjectIdentifier oid)
        throws SNMPBadValueException
    {
        int index = 0;
        
        if (m_indexer.containsKey(oid))
        {
            // An OID stored at slot 4 yields m_store[5], provided 5 is below m_values.
            index = ((Integer) m_indexer.get(oid)).intValue() + 1;
        }
        else
        {
            // get the 'next' oid after the passed oid without using the indexer
          
            while (index < m_values)
            {
                // Skips entries whose OID compares less than or equal to the request and stops at
                // the first larger one, so it expects the filled slots in ascending order; with
                // three entries where only the third is larger, index ends at 2.
                if (oid.compareTo(m_store[index].getOID()) >= 0)
                {
                    index++;
                }
                else
                {
                    break;
                }
            }
        }

        // Reaching m_values means nothing follows the request, which is logged and answered with
        // null.
        if (index < m_values)
        {
            return m_store[index];
        }
        
        System.out.println("Couldnt find value for " + oid);
        return null;
    }

    public synchronized SNMPVariablePair preLoadValue(String oid, SNMPObject value)
            throws SNMPBadValueException
    {
        return preLoadValue(getOid(oid), value, null);
    }

    public synchronized SNMPVariablePair preLoadValue(String oid, SNMPObject value, String communityName)
            throws SNMPBadValueException
    {
        return preLoadValue(getOid(oid), value, communityName);
    }

    public synchronized SNMPVariablePair preLoadValue(SNMPObjectIdentifier oid, SNMPObject value, String communityName)
    {
        SNMPVariablePair pair = null;

        return pair;
    }
    
    public void insertionSortStore()
    {
        m_storeReady = true;
    }

    public void mergeSortStore()
    {
        m_storeReady = true;
    }

    public static void mergeSort(SNMPVariablePair[] array, int length)
    {
        // The buffer spans the whole array while length - 1 bounds the sort, so only the first
        // length elements are ordered; a length of 0 or 1 does nothing.
        SNMPVariablePair[] tmpArray = new SNMPVariablePair[array.length];
        try
        {
            mergeSort(array, tmpArray, 0, length-1);
        }
        catch (Exception ex)
        {
            System.out.println("merge sort: " + ex.toString());
        }
    }

    private static void mergeSort(SNMPVariablePair[] array, SNMPVariablePair[] tmpArray, int left, int right)
    {
      
        try {
            if(left < right)
            {
              // For left 0 and right 5, center is 2, giving halves 0..2 and 3..5, and merge
              // receives 3 as rightPos.
              int center = (left + right) / 2;
              mergeSort(array, tmpArray, left, center);
              mergeSort(array, tmpArray,center + 1, right);
              merge(array, tmpArray, left, center + 1, right);
            }
        }
        catch (Exception ex)
        {
            // Exceptions at each level are printed and swallowed, so callers get no error.
            System.out.println("merge sort: " + ex.toString());
        }
    }

    private static void merge(SNMPVariablePair[] array, SNMPVariablePair[] tmpArray, int leftPos, int rightPos, int rightEnd)
    {
    }
    
    public synchronized SNMPVariablePair setValue(String oid, SNMPObject value)
            throws SNMPBadValueException
    {
        // Delegates with a null community name after resolving the string through the shared OID
        // cache.
        return setValue(getOid(oid), value, null);
    }

    public synchronized SNMPVariablePair setValue(String oid, SNMPObject value, String communityName)
            throws SNMPBadValueException
    {
        return setValue(getOid(oid), value, communityName);
    }

    public synchronized SNMPVariablePair setValue(SNMPObjectIdentifier oid, SNMPObject value, String communityName)
    {
        SNMPVariablePair pair = null;

        return pair;
    }

    public void printStore()
    {
    }

}
