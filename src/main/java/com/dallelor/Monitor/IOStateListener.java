package com.dallelor.Monitor;

import java.util.EventListener;

/**
 * An interface for objects wishing to listen for IO Change Events.
 *
 */
public interface IOStateListener extends EventListener
{
   /**
    * Called when an input or output change its state.  The <code>io</code> parameter will be one of <code>IOStateMonitor.INPUT</code> or <code>IOStateMonitor.OUTPUT</code>;
    * the <code>channel</code> paramter will be the channel the change is happening on;
    * the <code>state</code> parameter will be the new state of the monitored input or output;
    *
    */
   void ioStateChange( int io, byte channel, byte state, long inputMask, long outputMask );
}
