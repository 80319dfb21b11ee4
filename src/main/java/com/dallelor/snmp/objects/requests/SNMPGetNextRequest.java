/*
 * Get-next request PDU whose tag becomes SNMPGETRESPONSE after setResponse, so the same object
 * then carries the reply's tag.
 */
package com.dallelor.snmp.objects.requests;

import com.dallelor.snmp.objects.SNMPRequestPDU;
import com.dallelor.snmp.objects.SNMPTypes;

public class SNMPGetNextRequest extends SNMPRequestPDU
{
		private int _tag = SNMPTypes.SNMPGETNEXTREQUEST;

		public int getTag()
		{
			return _tag;
		}

		public void setResponse()
		{
			_tag = SNMPTypes.SNMPGETRESPONSE;
		}
}
