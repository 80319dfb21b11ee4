package com.dallelor.snmp.objects;

import java.io.IOException;

/**
 * The whole SNMP message, a sequence of the version (0 for v1, 1 for v2c), the community and the
 * PDU.
 */
public class SNMPMessage extends SNMPSequence
{
   private SNMPInteger _version;
   private SNMPOctetString _community;
   private SNMPPDU _pdu;

   /**
    * Leaves every field unset until decodeBER fills them.
    */
   public SNMPMessage()
   {
   }

   public SNMPMessage(SNMPInteger version, SNMPOctetString community, SNMPPDU pdu)
   {
      _version = version;
      _community = community;
      _pdu = pdu;
   }

   /**
    * The caller has read the sequence tag. A PDU with an unknown tag leaves getPDU() null.
    *
    * @see com.dallelor.snmp.objects.SNMPObject#decodeBER(SNMPCodec)
    */
   @Override
   public void decodeBER(SNMPCodec codec) throws IOException
   {
      super.decodeBER(codec);

      _version = (SNMPInteger) codec.getNextSnmpObject();
      _community = (SNMPOctetString) codec.getNextSnmpObject();
      _pdu = (SNMPPDU) codec.getNextSnmpObject();
   }

   public SNMPPDU getPDU()
   {
      return _pdu;
   }

   /**
    * @see com.dallelor.snmp.objects.SNMPObject#encodeBER(SNMPCodec)
    */
   @Override
   public void encodeBER(SNMPCodec codec) throws IOException
   {
      super.encodeBER(codec);

      _version.encodeBER(codec);
      _community.encodeBER(codec);
      _pdu.encodeBER(codec);
   }

   /**
    * @see com.dallelor.snmp.objects.SNMPObject#getLength()
    */
   @Override
   public int getLength()
   {
      _length = _version.getTLVLength() + _community.getTLVLength() + _pdu.getTLVLength();
      return _length;
   }

   @Override
   public String toString()
   {
      return "SNMP Message: " +
              "\r\n   version: " + _version +
              "\r\n   community: " + _community +
              "\r\n   " + _pdu;
   }
}
