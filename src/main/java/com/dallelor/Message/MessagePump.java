package com.dallelor.Message;

import java.util.EventObject;
import java.util.Vector;

/**
* This class manages the saving and concurrency of the messages sent to the driver.
* A caller may call put many, many times without losing any
* messages, and the messages can be processed without hindering the caller of the
* put method.
*/
//==================================================================================
public class MessagePump
   implements Runnable
    //==================================================================================
{

   /**
    * Set to null by kill(); put() creates a new Vector, so a killed pump becomes usable again on
    * the next put.
    */
   protected Vector contents = new Vector();

   private Vector pumpListeners = new Vector();
   private Thread runnit = null;

   public boolean StopTheTimer = false;
   public long watchDog = System.currentTimeMillis();

   private boolean threadDone = true;
    /**
     * Cleared by the get() that it ends, so an interrupt() issued just before get() is not lost.
     */
    private boolean m_interrupted = false; // if true, will not block on the contents object

   /**
    * Highest Vector capacity seen, not the element count.
    */
   protected int lastMaxCapacity = 0;

    /** returns the number of items in the message pump queue */
   public int size()
   {
      return contents == null ? 0 : contents.size();
   }

    /** get element at front of pump.  Returns null if this pump is no longer valid */
   public synchronized Object get()
   {
      // Loops until there is an element, or kill() nulls contents, or interrupt() is called.
      while ( contents != null && contents.isEmpty() &&  !m_interrupted )
      {
         try
         {
            wait();
         }
         catch ( InterruptedException e )
         {
         }
      }

      if ( contents != null && !m_interrupted )
      {
         notifyAll();
         // Can still be empty here if clear() or another get() ran after the wake-up.
         if ( contents.isEmpty() )
         {
            return null;
         }

         Object obj = contents.elementAt( 0 );
         contents.removeElementAt( 0 );
         return obj;
      }
      else
      {
         m_interrupted = false;
         return null;
      }
   }

    /** put element into pump */
   public synchronized void put( Object value )
   {
      try
      {
         // Revives a pump that kill() invalidated.
         if( contents == null )
         {
            contents = new Vector();
         }

         contents.addElement( value );
         // Example: a Vector of capacity 10 grows to 20 on its 11th element, so the mark becomes
         // 20.
         if( contents.capacity() > lastMaxCapacity )
         {
            lastMaxCapacity = contents.capacity();
         }
         notifyAll();
      }
      catch ( java.lang.Exception ex )
      {
         ex.printStackTrace();
      }
   }

    /** remove all elements from pump */
   public synchronized void clear()
   {
      contents = new Vector();
   }

    /** this will erase all elements from pump, set content to null, and make it no longer valid */
   public synchronized void kill()
   {
      contents = null;
      notifyAll();  // causes a waiting get() to return null
   }

    /** This method interrupts the blocking get method so that it returns null.
     * Use this method when you want to stop listening for the object pumped out.
     */
    public synchronized void interrupt()
    {
        m_interrupted = true;
        notifyAll();
    }
    
   public void addListener( MessagePumpListener l )
   {
      for ( int i = 0; i < pumpListeners.size(); i++ )
      {
         if ( pumpListeners.elementAt( i ) == l )
         {
            return;
         }
      }
      pumpListeners.addElement( l );
   }

    public void stop()
    {
        try
        {
            // Polls once a second until the queue is empty, so it only returns after something has
            // drained the queue.
            while ( contents != null && !contents.isEmpty() )
            {
                Thread.sleep( 1000 );
            }

            StopTheTimer = true;
            // Wakes a run() thread blocked in get() so it sees StopTheTimer.
            interrupt();

            // Read once, since run() sets runnit to null as it ends.
            Thread thread = runnit;
            if ( !threadDone && thread != null )
            {
                // Breaks the run() thread out of its 50 ms sleep.
                thread.interrupt();
            }

            if ( thread != null )
            {
                thread.join();
            }

        }
        catch ( InterruptedException ex )
        {
            ex.printStackTrace();
        }
        catch ( Exception e )
        {
            e.printStackTrace( System.out );
        }
    }

   public void start()
   {
      start( false );
   }

   public void start( boolean fireAtStart )
   {
      if ( runnit == null )
      {
         runnit = new Thread( this, "Message Pump" );
      }

      // threadDone is false from here until run() ends, so a second start() while starting or
      // running starts no thread.
      if ( threadDone )
      {
         threadDone = false;
         runnit.start(); //starting a new one
      }
      StopTheTimer = false;
   }

   /** This should never be called directly.
    * Use start()
    */
   public void run()
   {
      threadDone = false;
      while ( !StopTheTimer )
      {
         Object obj = get(); //No polling here. the blocking method has the thread
         if ( obj != null )
         {
            // Each listener gets the same object; every listener that returns false puts it back
            // at the tail, so it can be queued once per rejecting listener.
            for ( int i = 0; !StopTheTimer && i < pumpListeners.size(); i++ )
            {
               MessagePumpListener l = ( MessagePumpListener )pumpListeners.elementAt( i );
               if ( ! l.incomingMessage( new EventObject( this ), obj ) )
                  put( obj ); // incoming message did not take the object, so put back in queue
            }
         }

         try
         {
            Thread.sleep( 50 ); //if multiple objects have been grabbed, give the other thread a chance.
         }
         catch ( Exception ex )
         {
            // Noop
         }
      }
      threadDone = true;
      // Lets the next start() create a fresh Thread, since a finished Thread cannot be restarted.
      runnit = null;
   }
}
