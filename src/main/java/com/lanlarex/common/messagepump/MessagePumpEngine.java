/*
 * Relays system messages from the platform message pump to registered listeners, using two daemon
 * threads joined by a blocking queue. The pump thread opens the pump, takes each message, posts it
 * back to the pump and queues it. The notifier thread takes queued messages one at a time, logs
 * each one's type and name, and calls every listener in order. All state is static, and start must
 * run before any listener receives anything.
 */
package com.lanlarex.common.messagepump;

import com.lanlarex.janoslib.collections.BlockingQueue;
import com.lanlarex.common.logging.Logger;
import com.lanlarex.common.logging.SystemOutLog;
import com.dallelor.system.MessagePump;
import com.dallelor.system.SystemMsg;

import java.util.ArrayList;

public class MessagePumpEngine {
    public static final Logger LOG = SystemOutLog.getLogger();
    
    private static final MessagePump MESSAGE_PUMP = new MessagePump();
    private static final BlockingQueue<SystemMsg> BLOCKING_QUEUE = new BlockingQueue<SystemMsg>();
    /**
     * Guarded by its own monitor both when adding and while the notifier iterates, so a listener
     * added mid-dispatch waits until the current message has reached all listeners.
     */
    private static final ArrayList<MessagePumpListener> LISTENERS = new ArrayList<MessagePumpListener>();

    private static Thread _messagePumpThread;
    private static Thread _messageNotifierThread;


    private MessagePumpEngine() {
        BLOCKING_QUEUE.setName("MessagePumpEngineQueue");
    }

    /**
     * Listeners can be added before or after start; a listener added twice gets each message
     * twice.
     */
    public static void addListener(final MessagePumpListener listener) {
        synchronized (LISTENERS) {
            LISTENERS.add(listener);
        }
    }

    public static void start() {
        // Holding the pump's monitor and checking each thread for null means repeat calls start
        // nothing new, so each thread is created at most once.
        synchronized (MESSAGE_PUMP) {
            if (null == _messagePumpThread ) {
                _messagePumpThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        System.out.println("open the message pump and start monitoring.\r\n");

                        MESSAGE_PUMP.open();

                        while(true) {
                            SystemMsg systemMsg = MESSAGE_PUMP.getMessage();

                            // Each message goes back to the pump before it is queued; a failed put
                            // is printed, and the loop continues with the next message.
                            MESSAGE_PUMP.postMessage(systemMsg);

                            try {
                                BLOCKING_QUEUE.put(systemMsg);
                            }
                            catch(Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
                _messagePumpThread.setName(MessagePumpEngine.class.getName() + ":queue");
                // Daemon threads do not keep the JVM alive once the other threads have ended.
                _messagePumpThread.setDaemon(true);
                _messagePumpThread.start();
            }

            if (null == _messageNotifierThread) {
                _messageNotifierThread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        while (true) {
                            try {
                                SystemMsg systemMsg = BLOCKING_QUEUE.get();

                                try {
                                    String messageName = SystemMsgTypes.getMessageNameByType(systemMsg.type);
                                    String contents = "";
                                    // contents is always empty, so each logged line has the form
                                    // "(type) name".
                                    String line = String.format("(%d) %s%s", systemMsg.type, messageName, contents);

                                    LOG.info(line);
                                }
                                catch(Exception ex) {
                                    ex.printStackTrace();
                                }


                                synchronized(LISTENERS) {
                                    for (MessagePumpListener listener : LISTENERS) {
                                        try {
                                            // Each listener call is wrapped, so one throwing
                                            // listener neither stops the rest nor ends the thread.
                                            listener.messageReceived(systemMsg);
                                        }
                                        catch (Throwable ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }

                                // A 1 ms pause follows every dispatched message.
                                Thread.sleep(1);
                            }
                            catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                });
                _messageNotifierThread.setName(MessagePumpEngine.class.getName() + ":notifier");
                _messageNotifierThread.setDaemon(true);
                _messageNotifierThread.start();
            }
        }
    }

    public static void postMessage(SystemMsg msg) {
        // Posts straight to the same pump instance that the pump thread reads, bypassing the
        // queue.
        MESSAGE_PUMP.postMessage(msg);
    }
}
