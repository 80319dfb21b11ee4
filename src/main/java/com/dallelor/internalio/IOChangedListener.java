package com.dallelor.internalio;

import java.util.EventObject;

/**
 * Called on the monitor thread; changed bits sit in IOMonitor statics.
 */
public interface IOChangedListener {
	/**
	 * Called by IOMonitor when a change has been detected on either an input or
	 * an output.
	 */
	public void ioChanged(EventObject e);
}
