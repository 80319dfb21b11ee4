/*
 * Polls the internal input and output states on one daemon thread and tells registered listeners
 * when any bit changes. start() creates that thread once. run() takes baseline states and then
 * loops, pausing _sleepTime milliseconds between reads. On a change it stores the current states
 * and XOR change masks in the public static fields, then calls each listener.
 */
package com.dallelor.internalio;

import com.lanlarex.common.logging.AppLog;
import com.dallelor.system.JANOS;

import java.util.EventObject;
import java.util.Vector;

public class IOMonitor implements Runnable {

    private static Thread _thd = null;
    private static Vector _listeners = new Vector();
    public static int ChangedInputs;
    public static int InputStates;
    public static int ChangedOutputs;
    public static int OutputStates;
    /**
     * Delay between polls, in milliseconds.
     */
    private int _sleepTime = 100;

    public static void addListener(IOChangedListener listener) {
        _listeners.addElement(listener);
        AppLog.info("IO Monitor listener added");
    }

    // Starts the monitor thread once; later calls do nothing.
    public static void start() {
        if (_thd == null) {
            _thd = new Thread(new IOMonitor());
            _thd.setDaemon(true);
            _thd.setName("Monitor Internal IO");
            _thd.start();
        }
    }

    // In case the user of this class wants to change our scan speed
    public void setScanRate(int sleepTime) {
        _sleepTime = sleepTime;
    }

    public void run() {
        AppLog.info("IO Monitor started");
        JANOS.getIoSignature();
        int oldInputStates = JANOS.getInputStates();
        int oldOutputStates = JANOS.getOutputStates();
        try {
            // Continuously poll the IO states
            while (true) {
                InputStates = JANOS.getInputStates();
                OutputStates = JANOS.getOutputStates();
                // Calculate which bits have changed
                ChangedInputs = InputStates ^ oldInputStates;
                ChangedOutputs = OutputStates ^ oldOutputStates;
                if (ChangedInputs != 0 || ChangedOutputs != 0) {
                    // The baseline moves only when something changed, so each change is reported
                    // once.
                    oldInputStates = InputStates;
                    oldOutputStates = OutputStates;
                    for (int i=0; i<_listeners.size(); i++) {
                        IOChangedListener listener = (IOChangedListener)_listeners.elementAt(i);
                        listener.ioChanged(new EventObject(this));
                    }
                }
                Thread.sleep(_sleepTime);
            }
        } catch (Exception ex) {
            // Any exception, including one thrown by a listener, ends the loop and the thread;
            // _thd stays set, so start() will not restart it.
            AppLog.error("Error in input state monitor: " + ex.getMessage());
        }
    }
}
