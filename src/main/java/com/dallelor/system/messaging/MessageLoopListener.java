package com.dallelor.system.messaging;

/**
 * Marker for the listeners of the message loop's handlers.
 */
public interface MessageLoopListener {
}
