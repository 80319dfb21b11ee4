/*
 * Callback for code that wants the shutdown message text; it is registered through
 * MessageLoop.addSystemListener.
 */
package com.dallelor.system.messaging.system;

import com.dallelor.system.messaging.MessageLoopListener;

public interface SystemMessageListener extends MessageLoopListener {
  public void systemShutdownMessageReceived(String message);
}
