package com.lanlarex.common.messagepump;

/**
 * Names system message types for the log. Type 1 is the system shutdown message and custom
 * message types start at 1024.
 */
public class SystemMsgTypes {

    private SystemMsgTypes() {
    }

    public static String getMessageNameByType(int type) {
        if (1 == type) {
            return "System Shutdown";
        }
        if (type >= 1024) {
            return "Custom";
        }
        return "Unknown";
    }
}
