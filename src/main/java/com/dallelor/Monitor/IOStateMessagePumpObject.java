package com.dallelor.Monitor;

import java.util.Vector;

/**
 * Holds a callback that this monitor should notify in the event of changing inputs or outputs.
 *
 */
public class IOStateMessagePumpObject
{
   public Vector listeners = null;
   public int io;
   public byte channel;
   public byte state;
   public long inputMask;
   public long outputMask;

   /**
    * One queued event. The listener Vector is held by reference, so listeners added or removed
    * before delivery are seen.
    */
   public IOStateMessagePumpObject( Vector listeners, int io, byte channel, byte state, long inputMask, long outputMask )
   {
      this.listeners = listeners;
      this.io = io;
      this.channel = channel;
      this.state = state;
      this.inputMask = inputMask;
      this.outputMask = outputMask;
   }
}
