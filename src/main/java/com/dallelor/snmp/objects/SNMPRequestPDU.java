package com.dallelor.snmp.objects;

import java.io.IOException;

/**
 * Provides facilities to encode or decode an SNMP Request Protocol Data Unit.
 */

public abstract class SNMPRequestPDU extends SNMPPDU
{
   protected SNMPInteger _requestId;
   protected SNMPInteger _errorStatus;
   protected SNMPInteger _errorIndex;
   protected SNMPVarBindings _varBindingList;

   /**
    * Decode order is fixed and must match encodeBER: request id, error status, error index, then
    * the binding list. A different object type in any of the first three places throws
    * ClassCastException.
    */
   @Override
   public void decodeBER(SNMPCodec codec) throws IOException
   {
      super.decodeBER(codec);

      // get the request id (an integer)
      _requestId = (SNMPInteger) codec.getNextSnmpObject();

      // get the error status (an integer)
      _errorStatus = (SNMPInteger) codec.getNextSnmpObject();

      // get the error index (an integer)
      _errorIndex = (SNMPInteger) codec.getNextSnmpObject();

      // skip the var bindings tag
      codec.getTag();

      // The list's tag was consumed just above, so the list decodes from the byte after it.
      _varBindingList = new SNMPVarBindings();
      _varBindingList.decodeBER(codec);
   }

   public SNMPInteger getRequestId()
   {
      return _requestId;
   }

   public SNMPInteger getErrorStatus()
   {
      return _errorStatus;
   }

   /**
    * Replaces the integer object rather than changing it, so the encoded length is worked out
    * afresh from the new value.
    */
   public void setErrorStatus(int errorStatus)
   {
      _errorStatus = new SNMPInteger(errorStatus);
   }

   public SNMPInteger getErrorIndex()
   {
      return _errorIndex;
   }

   public void setErrorIndex(int errorIndex)
   {
      _errorIndex = new SNMPInteger(errorIndex);
   }

   public SNMPVarBindings getVarBindings()
   {
      return _varBindingList;
   }

   /**
    * Replaces the list outright. getLength sums from the current list on each call, so the encoded
    * length follows the new list.
    */
   public void setVarBindings(SNMPVarBindings varBindings)
   {
      _varBindingList = varBindings;
   }

   @Override
   public void encodeBER(SNMPCodec codec) throws IOException
   {
      // encode the sequence ...
      super.encodeBER(codec);

      // send the objects in sequence
      getRequestId().encodeBER(codec);
      getErrorStatus().encodeBER(codec);
      getErrorIndex().encodeBER(codec);
      getVarBindings().encodeBER(codec);
   }

   // used by subclass to set the appropriate response q
   public abstract void setResponse();

   /**
    * @see com.dallelor.snmp.objects.SNMPObject#getLength()
    */
   @Override
   public int getLength()
   {
      // The content length is the sum of the four children's full tag-length-value sizes,
      // excluding this PDU's own header. It is recomputed and stored in _length on every call.
      int totalLength = getRequestId().getTLVLength()
              + getErrorStatus().getTLVLength()
              + getErrorIndex().getTLVLength()
              + getVarBindings().getTLVLength();

      _length = totalLength;

      return (_length);
   }

   /**
    * Returns a string representation of the object.
    * In general, the <code>toString</code> method returns a string that
    * "textually represents" this object. The result should
    * be a concise but informative representation that is easy for a
    * person to read.
    * It is recommended that all subclasses override this method.
    * <p>
    * The <code>toString</code> method for class <code>Object</code>
    * returns a string consisting of the name of the class of which the
    * object is an instance, the at-sign character `<code>@</code>', and
    * the unsigned hexadecimal representation of the hash code of the
    * object. In other words, this method returns a string equal to the
    * value of:
    * <blockquote>
    * <pre>
    * getClass().getName() + '@' + Integer.toHexString(hashCode())
    * </pre></blockquote>
    *
    * @return a string representation of the object.
    */
   @Override
   public String toString()
   {
      return "SNMP PDU: \r\n      request id: " + getRequestId()
              + "\r\n      error status: " + getErrorStatus()
              + "\r\n      error index: " + getErrorIndex()
              + "\r\n      var bindings: " + getVarBindings();
   }
}
