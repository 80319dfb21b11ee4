/*
 * A sequence of variable pairs kept in insertion order, decoded from and encoded to BER through an
 * SNMPCodec. Decoding reads pairs until the length set by the superclass is used up, and encoding
 * writes the superclass part and then each pair in turn. getLength recomputes the content length
 * from the pairs' TLV sizes and caches it.
 */
package com.dallelor.snmp.objects;

import java.io.IOException;
import java.util.Vector;

public class SNMPVarBindings extends SNMPSequence
{

	private Vector<SNMPVariablePair> _pairs = new Vector<SNMPVariablePair>();

	public int getTag()
	{
		return SNMPTypes.SNMPSEQUENCE;
	}

    /**
     * @return Returns the pairs.
     */
    public Vector<SNMPVariablePair> getVariablePairs()
    {
        return _pairs;
    }

    public int getVariablePairCount()
    {
    	return _pairs.size();
    }

	public void addPair(final SNMPVariablePair pair)
	{
		_pairs.addElement(pair);
	}

	/**
	 * The index must already exist or Vector throws; the list size stays the same.
	 */
	public void setPairAt(final SNMPVariablePair pair, int index) {
		_pairs.removeElementAt(index);
		_pairs.insertElementAt(pair, index);
	}

	public void decodeBER(final SNMPCodec c)
		throws IOException
	{
		super.decodeBER(c);

		// Pairs are read until the list's length is used up. Each pair's tag is read here, before
		// the pair decodes the rest of itself.
		int remaining = _length;
		while (remaining > 0)
		{
			c.getTag();
			final SNMPVariablePair pair = new SNMPVariablePair();
			pair.decodeBER(c);
			_pairs.addElement(pair);
			// Subtracts the pair's whole TLV size: one tag byte, the bytes of its length field and
			// its content.
			remaining -= 1 + SNMPCodec.bytesNeededForLength(pair._length) + pair._length;
		}
	}

	public void encodeBER(final SNMPCodec c)
		throws IOException
	{
		super.encodeBER(c);
		for(int i = 0; i < _pairs.size(); i++)
		{
			final SNMPVariablePair pair = _pairs.elementAt(i);
			pair.encodeBER(c);
		}
	}

	public int getLength()
	{
		int totalLength = 0;
		for(int i = 0; i < _pairs.size(); i++)
		{
			final SNMPVariablePair pair = _pairs.elementAt(i);
			totalLength += pair.getTLVLength();
		}
		// Cached in _length, the same field decodeBER reads; an empty list gives 0.
		_length = totalLength;
		return _length;
	}

	public String toString()
	{
		String resultString = "";
		for(int i = 0; i < _pairs.size(); i++)
		{
			resultString += "         " + _pairs.elementAt(i);
		}
		return resultString;
	}
}
