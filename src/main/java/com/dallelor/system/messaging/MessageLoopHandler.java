package com.dallelor.system.messaging;

import com.dallelor.system.SystemMsg;

import java.util.Vector;

/**
 * Base of the message loop's handlers: each claims the messages it handles and passes them to its
 * listeners.
 */
public abstract class MessageLoopHandler {
  protected Vector listeners = new Vector();

  public abstract void addListener(MessageLoopListener listener);

  public abstract boolean shouldHandle(SystemMsg msg);

  public abstract void notifyListeners(SystemMsg msg);
}
