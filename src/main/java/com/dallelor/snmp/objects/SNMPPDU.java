package com.dallelor.snmp.objects;

/**
 * Provides facilities to encode or decode an SNMP Protocol Data Unit.
 *
 */
public class SNMPPDU extends SNMPSequence
{
   /**
    * Adds no fields of its own; subclasses supply the PDU contents.
    */
   public SNMPPDU()
   {
   }
}
