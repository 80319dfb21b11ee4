package com.dallelor.Message;

import java.util.EventObject;

    /**
     * Returning false from incomingMessage makes MessagePump.run put the object back at the tail
     * of the queue.
     */
    public interface MessagePumpListener
    {
       public boolean isObjectReady( EventObject evt, Object obj );
       /*
        * Returns true if the object was accepted for processing, false if this listener
        * declines to take the object.
        */
       public boolean incomingMessage( EventObject evt, Object obj );
    }
