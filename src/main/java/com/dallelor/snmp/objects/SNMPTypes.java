/*
 * Integer tag values for SNMP's BER types, grouped as base types, application types, v1 PDU types
 * and v2 PDU types, plus a zero value for an unknown type.
 */
package com.dallelor.snmp.objects;

public class SNMPTypes
{
	public static final int SNMPINTEGER = 2;
	public static final int SNMPBITSTRING = 3;
	public static final int SNMPOCTETSTRING = 4;
	public static final int SNMPNULL = 5;
	public static final int SNMPOBJECTIDENTIFIER = 6;
	public static final int SNMPSEQUENCE = 48;

	// extended subclasses of ObjectSyntax
	public static final int SNMPIPADDRESS = 64;
	public static final int SNMPCOUNTER32 = 65;
	public static final int SNMPGAUGE32 = 66;
	public static final int SNMPTIMETICKS = 67;
	public static final int SNMPOPAQUE = 68;
	public static final int SNMPNSAPADDRESS = 69;
	public static final int SNMPCOUNTER64 = 70;
	public static final int SNMPUINTEGER32 = 71;

	// type fields for SNMPv1 PDU
	public static final int SNMPGETREQUEST = 160;
	public static final int SNMPGETNEXTREQUEST = 161;
	public static final int SNMPGETRESPONSE = 162;
	public static final int SNMPSETREQUEST = 163;
	public static final int SNMPTRAP = 164;

	// type fields for SNMPv2 PDU
	public static final int SNMPGETBULKREQUEST = 165;
	/**
	 * Several v2 names reuse the values of v1 PDU tags (162 and 161), so a tag value alone cannot
	 * tell them apart.
	 */
	public static final int SNMPv2pCOMMUNICATION = 162;
	public static final int SNMPv2pAUTHORIZEDMESSAGE = 161;
	public static final int SNMPv2pENCRYPTEDMESSAGE = 161;
	/**
	 * Same value as SNMPGETBULKREQUEST, so both names give one tag.
	 */
	public static final int SNMPv2BULKREQUEST = 165;
	public static final int SNMPv2INFORMREQUEST = 166;
	public static final int SNMPv2TRAP = 167;
	public static final int SNMPv2pENCRYPTEDDATA = 161;

	// invalid type field
	public static final int SNMPUNKNOWNOBJECT = 0;
}
