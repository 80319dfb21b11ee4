/*
 * Models an SNMPv1 trap PDU whose six fields are fixed at construction. encodeBER writes them in
 * this order: enterprise OID, agent address, generic trap, specific trap, time stamp, variable
 * bindings. getLength sums the full tag-length-value size of each field and stores it in _length.
 * Both methods call into every field, so none of them may be null.
 */
package com.dallelor.snmp.objects;

import java.io.IOException;

public class SNMPTrapPDU extends SNMPPDU
{
   // enterprise (OID)
   // agent-addr (Ipaddress)
   // generic-trap (INTEGER)
   // specific-trap (INTEGER)
   // time-stamp (TimeTicks)
   // variable-bindings (VarBindList)

   private final SNMPObjectIdentifier _oid;
   private final SNMPIpAddress _agentAddress;
   private final SNMPInteger _genericTrap;
   private final SNMPInteger _specificTrap;
   private final SNMPTimeTicks _timeTicks;
   private final SNMPVarBindings _varBindingList;

   public SNMPTrapPDU(
           SNMPObjectIdentifier oid,
           SNMPIpAddress agentAddress,
           SNMPInteger genericTrap,
           SNMPInteger specificTrap,
           SNMPTimeTicks timeTicks,
           SNMPVarBindings varBindingList)
   {
      super();

      _oid = oid;
      _agentAddress = agentAddress;
      _genericTrap = genericTrap;
      _specificTrap = specificTrap;
      _timeTicks = timeTicks;
      _varBindingList = varBindingList;
   }

   @Override
   public int getTag()
   {
      // The trap tag replaces the plain sequence tag that the SNMPSequence parent would otherwise
      // identify with.
      return SNMPTypes.SNMPTRAP;
   }

   public SNMPObjectIdentifier getOID()
   {
      return _oid;
   }

   public SNMPIpAddress getAgentAddress()
   {
      return _agentAddress;
   }

   public SNMPInteger getGenericTrap()
   {
      return _genericTrap;
   }

   public SNMPInteger getSpecificTrap()
   {
      return _specificTrap;
   }

   public SNMPTimeTicks getTimeTicks()
   {
      return _timeTicks;
   }

   public SNMPVarBindings getVarBindings()
   {
      return _varBindingList;
   }

   @Override
   public void encodeBER(SNMPCodec codec) throws IOException
   {
      // The parent's part is written before any field. The field order below must match the SNMPv1
      // trap layout, because receivers read the fields by position.
      super.encodeBER(codec);

      getOID().encodeBER(codec);

      getAgentAddress().encodeBER(codec);

      getGenericTrap().encodeBER(codec);

      getSpecificTrap().encodeBER(codec);

      getTimeTicks().encodeBER(codec);

      getVarBindings().encodeBER(codec);
   }

   @Override
   public int getLength()
   {
      // Each term includes the field's own tag and length bytes, not just its value.
      int totalLength = getOID().getTLVLength()
              + getAgentAddress().getTLVLength()
              + getGenericTrap().getTLVLength()
              + getSpecificTrap().getTLVLength()
              + getTimeTicks().getTLVLength()
              + getVarBindings().getTLVLength();

      _length = totalLength;

      return (_length);
   }
}
