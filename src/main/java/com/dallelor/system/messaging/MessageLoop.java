/*
 * Runs a background daemon thread that reads SystemMsg values from a MessagePump and hands each to
 * one of four listener groups: system, registry, websocket pipe and custom. Listeners are
 * registered with the matching handler through the add methods. start() creates the pump, so
 * postMessage relies on start() having been called first. Errors while reading or dispatching a
 * message are printed, and the loop keeps going.
 */
package com.dallelor.system.messaging;

import com.dallelor.system.MessagePump;
import com.dallelor.system.SystemMsg;
import com.dallelor.system.messaging.registry.RegistryMessageHandler;
import com.dallelor.system.messaging.registry.RegistryMessageListener;
import com.dallelor.system.messaging.system.SystemMessageHandler;
import com.dallelor.system.messaging.system.SystemMessageListener;
import com.dallelor.system.messaging.websocket.WebSocketPipeHandler;
import com.dallelor.system.messaging.websocket.WebSocketPipeListener;

public class MessageLoop {
	private final SystemMessageHandler systemHandler = new SystemMessageHandler();
	private final RegistryMessageHandler registryHandler = new RegistryMessageHandler();
	private final WebSocketPipeHandler websocketPipeHandler = new WebSocketPipeHandler();
	private final CustomMessageHandler customMessageHandler = new CustomMessageHandler();

	/**
	 * Stays null until start() runs; both the loop thread and postMessage callers use it.
	 */
	private MessagePump _messagePump;

	public MessageLoop() {

	}

	public void addSystemListener(SystemMessageListener listener) {
		systemHandler.addListener(listener);
	}

	public void addRegistryListener(RegistryMessageListener listener) {
		registryHandler.addListener(listener);
	}

	public void addWebsocketPipeListeners(WebSocketPipeListener listener) {
		websocketPipeHandler.addListener(listener);
	}

	public void addCustomMessageListeners(int id, CustomMessageListener listener) {
		customMessageHandler.addListener(id, listener);
	}

	public void start() {

		System.out.println("Initialize Message Pump");

		_messagePump = new MessagePump();

		// The thread only runs mainLoop; as a daemon it does not keep the JVM alive on its own.
		Thread thd = new Thread(new Runnable() {
			public void run() {
				mainLoop();
			}
		});

		thd.setDaemon(true);
		thd.setName("MessageLoop");
		thd.start();
	}

	/**
	 * Calling this directly without start() fails at open(), because the pump is still null and
	 * that call sits outside the try.
	 */
	public void mainLoop() {
		_messagePump.open();

		System.out.println("Message pump ready");

		// Never exits, so the thread ends only when the JVM stops.
		for (;;) {
			try {
				SystemMsg msg = _messagePump.getMessage();

				processMessage(msg);
			} catch (Exception ex) {
				System.out.println("Error processing message pump: " + ex.toString());
			}
		}
	}

	private void processMessage(SystemMsg msg) {

		_messagePump.postMessage(msg);

		// The first handler that matches wins, so each message reaches at most one group; for
		// example, type 1 goes only to system listeners.
		if (systemHandler.shouldHandle(msg)) {
			systemHandler.notifyListeners(msg);
		} else if (registryHandler.shouldHandle(msg)) {
			registryHandler.notifyListeners(msg);
		} else if (websocketPipeHandler.shouldHandle(msg)) {
			websocketPipeHandler.notifyListeners(msg);
		} else if (msg.type >= 1024 && customMessageHandler.shouldHandle(msg)) {
			// custom message types start at 1024
			customMessageHandler.notifyListeners(msg);
		} else {
			System.out.println(
					"Unhandled " + MessageLoopTypes.getMessageType(msg.type) + " message received");
		}
	}

	/**
	 * Before start() the pump is null, so the NullPointerException is printed here instead of
	 * being thrown to the caller.
	 */
	public void postMessage(SystemMsg msg) {
		try {
			_messagePump.postMessage(msg);
		} catch (Exception ex) {
			System.out.println("Error posting message: " + ex.toString());
		}
	}

}
