package com.dallelor.Monitor;

import com.dallelor.Message.MessagePump;
import com.dallelor.system.JANOS;

import java.io.IOException;
import java.util.Vector;

/**
 * The IOMonitor class is responsible for callbacks on input and output state changes.
 * Callbacks are completely synchronized to prevent the state from changing before listeners can process.
 * Again, saving state information in the classes being called back is recommended.
 * These classes help monitor the inputs and outputs and concurrently process the events as fast as possible
 * without introducing errors into the process.
 *
 */
public class IOStateMonitor implements Runnable
{
   public final static int INPUT = 0;
   public final static int OUTPUT = 1;

   private Thread thd;
   private volatile boolean running;
   private IOStateListenerRunner runner;
   private MessagePump msgPump;

   /**
    * Created lazily by addStateListener and indexed by channel - 1. Input arrays have 12 slots and
    * output arrays have 16.
    */
   protected Vector[] inputListeners = null;
   protected Vector[] outputListeners = null;

   /**
    * getInputsChangeMask and getOutputsChangeMask move the current mask into the saved one before
    * reading new states.
    */
   protected long savedInputStateMask = 0;
   protected long savedOutputStateMask = 0;

   public long inputStateMask = 0;
   public long outputStateMask = 0;

   private long inputChangeMask = 0;
   private long outputChangeMask = 0;

   /**
    * Input counters for channels 1..12, indexed by base 0 to match JANOS.getInputCounter.
    */
   private int[] savedCounts = new int[ 12 ];
   private int[] deltaCounts = new int[ 12 ];

   private long lastIoSignature = 0;

   private int _scanRate = 500;

   public IOStateMonitor( MessagePump msgPump )
   {
      this.msgPump = msgPump;
      runner = new IOStateListenerRunner( msgPump );

      // Baselines read here so that the first scan reports only changes since construction.
      savedInputStateMask = inputStateMask = JANOS.getInputStates();
      savedOutputStateMask = outputStateMask = JANOS.getOutputStates();

      for ( int i = 0; i < 12; i++ )
      {
         savedCounts[ i ] = JANOS.getInputCounter( i );
      }
   }

   /**
    * Removes the <code>IOStateListener</code> as a listener to changes on the specified
    * IO on the specified channel.
    *
    * @param l The listener to remove from the internal list of callbacks
    * @param io The IO type being changed.  Can be either <code>IOStateMonitor.INPUT</code> or <code>IOStateMonitor.OUTPUT</code>.
    * @param channel The channel where the IO state has changed.  Note that channels are base one.
    */
   public void removeStateListener( IOStateListener l, int io, int channel )
   {
      channel--;
      if ( io == INPUT && inputListeners != null && channel < inputListeners.length && inputListeners[ channel ] != null && inputListeners[ channel ].contains( l ) )
         inputListeners[ channel ].removeElement( l );

      if ( io == OUTPUT && outputListeners != null && channel < outputListeners.length && outputListeners[ channel ] != null && outputListeners[ channel ].contains( l ) )
         outputListeners[ channel ].removeElement( l );
   }

   /**
    * Adds the <code>IOStateListener</code> as a listener to changes on the IO with the specified
    * state on the specified channel.
    *
    * @param l The listener to add to the internal list of callbacks
    * @param io The IO type being changed.  Can be either <code>IOStateMonitor.INPUT</code> or <code>IOStateMonitor.OUTPUT</code>.
    * @param channel The channel where the IO state has changed.  Note that channels are base one.
    */
   public void addStateListener( IOStateListener l, int io, int channel )
   {
      if ( io == INPUT )
      {
         // Input channels are 1..12 and are stored at index channel - 1.
         if ( channel > 12 )
            throw new IllegalArgumentException( "Channel Out of Range" );

         if ( inputListeners == null )
            inputListeners = new Vector[ 12 ];

         if ( inputListeners[ channel - 1 ] == null )
            inputListeners[ channel - 1 ] = new Vector();

         if ( !inputListeners[ channel - 1 ].contains( l ) )
            inputListeners[ channel - 1 ].addElement( l );
      }
      else if ( io == OUTPUT )
      {
         // Output channels are 1..16.
         if ( channel > 16 )
            throw new IllegalArgumentException( "Channel Out of Range" );

         if ( outputListeners == null )
            outputListeners = new Vector[ 16 ];

         if ( outputListeners[ channel - 1 ] == null )
            outputListeners[ channel - 1 ] = new Vector();

         if ( !outputListeners[ channel - 1 ].contains( l ) )
            outputListeners[ channel - 1 ].addElement( l );
      }
   }

   /**
    * Sets the rate at which the IO monitor will check for IO state changes.
    * @param scanrate the new scan rate of the IO.  This is measured in miliseconds between scans.
    */
   public void setScanRate( int scanrate )
   {
      // Used as the sleep between scans, taking effect from the next sleep.
      _scanRate = scanrate;
   }

   public void start()
   {
      // The runner drains msgPump itself through get(). The pump's own thread is not started here.
      runner.start();

      // Set before the thread starts, so a stop() that comes first is not undone by run().
      running = true;
      thd = new Thread( this, "IO State Watcher" );
      // Daemon, so this thread does not keep the JVM alive.
      thd.setDaemon( true );
      thd.start();
   }

   public void stop()
   {
      try
      {
         // Cleared first so the watcher leaves its loop after its current sleep. runner.stop()
         // then waits until the queue has been emptied.
         running = false;
         System.out.println( "Stopping IO Monitor" );
         runner.stop();

         if ( thd != null )
         {
            thd.join();
         }
      }
      catch ( InterruptedException ex )
      {
         ex.printStackTrace();
      }
   }

   /**
    * Does not need to be called directly.
    * This agent monitors the inputs and outputs and queues events for registered listeners.
    *
    */
   public void run()
   {
      while ( running )
      {
         try
         {
            // If the io signature has not changed, then there was no change to inputs or outputs.
            // We can avoid having to access the I/O cards if no changes on them can be found.
            long ioSignature = JANOS.getIoSignature();
            // Both change masks are read only when the signature moved. Without that check, a scan
            // with no change would still shift the saved masks.
            if ( ioSignature != lastIoSignature )
            {
               lastIoSignature = ioSignature;

               inputChangeMask = getInputsChangeMask();
               outputChangeMask = getOutputsChangeMask();

               if ( inputChangeMask != 0 || outputChangeMask != 0 )
               {
                  System.out.println( "input change mask " + inputChangeMask );
                  System.out.println( "output change mask " + outputChangeMask );

                  fireStateChanges();  // queues the events for the registered listeners
               }
            }

            try
            {
               Thread.sleep( _scanRate );
            }
            catch ( Exception e )
            {
               e.printStackTrace( System.out );
            }
         }
         catch ( IOException ioe )
         {
            ioe.printStackTrace( System.out );
         }
      }
   }

   /** Gets the JANOS view of which inputs have changed.
    * Calling this method twice in a row will result in the first caller getting the
    * input values that changed, and the second returning a mask of all zeros.
    * You get the input state mask as an instance variable when you call this method,
    * so you may not need to use JANOS calls to get the input state mask in your class.
    */
   public synchronized long getInputsChangeMask() throws IOException
   {
      // Saved must take the old current value before the new read. Otherwise the XOR below would
      // compare a value with itself and always give 0.
      savedInputStateMask = inputStateMask;
      inputStateMask = JANOS.getInputStates();

      // Example: a saved value of 0b0101 and a current value of 0b0110 give 0b0011, meaning
      // channels 1 and 2 changed.
      inputChangeMask = savedInputStateMask ^ inputStateMask;

      int currentCount = 0;
      for ( int i = 0; i < 12; i++ )
      {
         currentCount = JANOS.getInputCounter( i );
         // A moved counter marks a change only where the state bit did not flip. This flags a
         // pulse that started and ended between two scans.
         if ( ( inputChangeMask & ( 1 << i ) ) == 0 )
         {
            // A counter reading of 0 never flags a change.
            if ( currentCount != savedCounts[ i ] && currentCount != 0 )
            {
               inputChangeMask |= 1 << i;
            }
         }

         // Example: saved 5 and current 8 give a delta of 3. Every channel updates both arrays,
         // so a channel whose bit flipped shows no false pulse at a later scan.
         deltaCounts[ i ] = currentCount - savedCounts[ i ];
         savedCounts[ i ] = currentCount;
      }

      return inputChangeMask;
   }

   /** Gets the JANOS view of which outputs have changed.
    * Calling this method twice in a row will result in the first caller getting the
    * output values that changed, and the second returning a mask of all zeros.
    * You get the output state mask as an instance variable when you call this method,
    * so you may not need to use JANOS calls to get the output state mask in your class.
    */
   public synchronized long getOutputsChangeMask() throws IOException
   {
      savedOutputStateMask = outputStateMask;
      outputStateMask = JANOS.getOutputStates();

      outputChangeMask = savedOutputStateMask ^ outputStateMask;

      return outputChangeMask;
   }

   /**
    * Synchronized Fires a callback if inputs or outputs have changed.
    * Listeners need to be clear about <i>what</i> the state of the inputs or
    * outputs are at the time of the call.  Saving the state of IO changes inside
    * the callback method may be needed if time is an issue.
    *
    */
   public synchronized void fireStateChanges()
   {
      // Input events are dispatched for channels 1 through 12, as addStateListener accepts.
      if ( inputListeners != null )
      {
         // Input channels
         for ( int i = 0; i < 12; i++ )
         {
            int channel = i + 1;
            if ( inputListeners[ i ] != null )
            {
               int channelMask = 1 << i;
               if ( ( inputChangeMask & channelMask ) != 0 )
               {
                  // The state was low at the previous scan.
                  if ( ( savedInputStateMask & channelMask ) == 0 )
                  {
                     if ( deltaCounts[ i ] > 0 )
                     {
                        // The channel was low before, is low now, and has counted pulses, so it
                        // queues 1 then 0 to report the pulse in between.
                        if ( ( inputStateMask & channelMask ) == 0 )
                        {
                           // Every queued event carries the masks from this scan, not the masks at
                           // each transition.
                           IOStateMessagePumpObject mpo = new IOStateMessagePumpObject( inputListeners[ i ], INPUT, (byte)channel, (byte)1, inputStateMask, outputStateMask );
                           msgPump.put( mpo );

                           mpo = new IOStateMessagePumpObject( inputListeners[ i ], INPUT, (byte)channel, (byte)0, inputStateMask, outputStateMask );
                           msgPump.put( mpo );
                        }
                        else
                        {
                           IOStateMessagePumpObject mpo = new IOStateMessagePumpObject( inputListeners[ i ], INPUT, (byte)channel, (byte)1, inputStateMask, outputStateMask );
                           msgPump.put( mpo );
                        }
                     }
                     else
                     {
                        IOStateMessagePumpObject mpo = new IOStateMessagePumpObject( inputListeners[ i ], INPUT, (byte)channel, (byte)1, inputStateMask, outputStateMask );
                        msgPump.put( mpo );
                     }
                  }
                  else
                  {
                     // The state was high at the previous scan. With counted pulses it queues
                     // 0,1,0 if it is low now, or 0,1 if it is high now.
                     if ( deltaCounts[ i ] > 0 )
                     {
                        if ( ( inputStateMask & channelMask ) == 0 )
                        {
                           IOStateMessagePumpObject mpo = new IOStateMessagePumpObject( inputListeners[ i ], INPUT, (byte)channel, (byte)0, inputStateMask, outputStateMask );
                           msgPump.put( mpo );

                           mpo = new IOStateMessagePumpObject( inputListeners[ i ], INPUT, (byte)channel, (byte)1, inputStateMask, outputStateMask );
                           msgPump.put( mpo );

                           mpo = new IOStateMessagePumpObject( inputListeners[ i ], INPUT, (byte)channel, (byte)0, inputStateMask, outputStateMask );
                           msgPump.put( mpo );
                        }
                        else
                        {
                           IOStateMessagePumpObject mpo = new IOStateMessagePumpObject( inputListeners[ i ], INPUT, (byte)channel, (byte)0, inputStateMask, outputStateMask );
                           msgPump.put( mpo );

                           mpo = new IOStateMessagePumpObject( inputListeners[ i ], INPUT, (byte)channel, (byte)1, inputStateMask, outputStateMask );
                           msgPump.put( mpo );
                        }
                     }
                     else
                     {
                        IOStateMessagePumpObject mpo = new IOStateMessagePumpObject( inputListeners[ i ], INPUT, (byte)channel, (byte)0, inputStateMask, outputStateMask );
                        msgPump.put( mpo );
                     }
                  }

               }
            }
         }
      }

      if ( outputListeners != null )
      {
         for ( int i = 0; i < 16; i++ )
         {
            int channel = i + 1;
            if ( outputListeners[ i ] != null )
            {
               int channelMask = 1 << i;
               if ( ( outputChangeMask & channelMask ) != 0 )
               {
                  // Example: with outputStateMask 0b100 and i = 2, the state sent is 1.
                  IOStateMessagePumpObject mpo = new IOStateMessagePumpObject( outputListeners[ i ], OUTPUT, (byte)channel, (byte) ( ( outputStateMask >> i ) & 1 ), inputStateMask, outputStateMask );
                  msgPump.put( mpo );
               }
            }
         }
      }
   }

   /**
    * Fires a callback that the IO has changed when using the MessagePump as the concurrency manager.
    * @param io Which type of state changed.  Can be either <code>IOStateMonitor.INPUT</code> or <code>IOStateMonitor.OUTPUT</code>.
    * @param channel The channel that changed
    * @param state The new state of that channel, 0 for low, 1 for high.
    * @param inputMask A mask of the input states.
    * @param outputMask A mask of the output states.
    */
   private void fireWatcherEvent( Vector v, int io, byte channel, byte state, long inputMask, long outputMask )
   {
      // Converted to base 0 and back again at the call, so listeners receive the same base-one
      // channel that was queued.
      channel--;  // change to base 0
      // The size is read once, so listeners added during this loop are not called.
      int size = v.size();
      for ( int i = 0; i < size; i++ )
      {
         try
         {
            IOStateListener l = (IOStateListener) v.elementAt( i );
            if ( l != null )
            {
               l.ioStateChange( io, (byte)( channel + 1 ), state, inputMask, outputMask );
            }
         }
         catch ( Exception ex )
         {
            // An exception from one listener does not stop delivery to the rest.
            ex.printStackTrace();
         }
      }
   }

   /**
    * Consumer thread that takes queued events from msgPump and calls the listeners on them.
    */
   class IOStateListenerRunner implements Runnable
   {
      private MessagePump msgPump = null;

      private Thread thd = null;
      private volatile boolean quit = false;

      public IOStateListenerRunner( MessagePump msgPump )
      {
         this.msgPump = msgPump;
      }

      public void start()
      {
         // Cleared before the thread starts, so a stop() that comes first is not undone by run().
         quit = false;
         thd = new Thread( this, "IO State Monitor Runner" );
         thd.setDaemon( true );
         thd.start();
      }

      public void stop()
      {
         try
         {
            quit = true;
            msgPump.stop();
            if ( thd != null )
            {
               thd.join();
            }
         }
         catch ( InterruptedException ex )
         {
            ex.printStackTrace();
         }

      }

      public void run()
      {
         while ( !quit )
         {
            // Blocks until an event arrives. It returns null when the pump is interrupted or
            // killed, and the loop then re-checks quit.
            Object o = msgPump.get();
            if ( o != null )
            {
               // The cast assumes msgPump carries only IOStateMessagePumpObject. Any other object
               // throws ClassCastException out of run, ending this thread.
               IOStateMessagePumpObject mpo = (IOStateMessagePumpObject) o;
               IOStateMonitor.this.fireWatcherEvent( mpo.listeners, mpo.io, mpo.channel, mpo.state, mpo.inputMask, mpo.outputMask );
            }
         }
      }
   }
}
