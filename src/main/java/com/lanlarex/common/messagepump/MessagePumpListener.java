package com.lanlarex.common.messagepump;

import com.dallelor.system.SystemMsg;

/**
 * Receives each system message read by MessagePumpEngine, on the engine's notifier thread.
 */
public interface MessagePumpListener {
    void messageReceived(SystemMsg msg);
}
