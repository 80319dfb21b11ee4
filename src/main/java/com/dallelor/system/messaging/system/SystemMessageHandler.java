/*
 * Picks out messages of type 1 and passes their text to every registered SystemMessageListener,
 * using the listener collection inherited from MessageLoopHandler.
 */
package com.dallelor.system.messaging.system;

import com.dallelor.system.SystemMsg;
import com.dallelor.system.messaging.MessageLoopHandler;
import com.dallelor.system.messaging.MessageLoopListener;

public class SystemMessageHandler extends MessageLoopHandler {

  /**
   * Each listener added here must be a SystemMessageListener, because notifyListeners casts to
   * that type.
   */
  public void addListener(MessageLoopListener listener) {
    System.out.println("add system listener");
    listeners.addElement(listener);
  }

  public boolean shouldHandle(SystemMsg msg) {
    // message type 1 is the system shutdown message
    return (msg.type == 1);
  }

  public void notifyListeners(SystemMsg msg) {
    for (int i = 0; i < listeners.size(); i++) {
      SystemMessageListener listener = (SystemMessageListener) listeners.elementAt(i);
      // Each listener gets its own new String built from msg.msg.
      listener.systemShutdownMessageReceived(new String(msg.msg));
    }
  }
}
