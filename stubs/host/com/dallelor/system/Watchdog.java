/*
 * STAND-IN for the I/O controller's runtime (the host): the application watchdog. It records its
 * activation and each refresh; the device would restart the application past the timeout.
 */
package com.dallelor.system;

public class Watchdog
{
    private static int _timeout;
    private static boolean _active;
    private static long _lastRefresh;

    private Watchdog()
    {
    }

    /** Arms the watchdog; a timeout of 0 takes the host's default. */
    public static synchronized void activate(int timeoutMillis)
    {
        _timeout = 0 == timeoutMillis ? 10000 : timeoutMillis;
        _active = true;
        _lastRefresh = System.currentTimeMillis();
    }

    public static synchronized void refresh()
    {
        _lastRefresh = System.currentTimeMillis();
    }

    public static synchronized int getTimeout()
    {
        return _timeout;
    }

    public static synchronized boolean isActive()
    {
        return _active;
    }

    public static synchronized long getLastRefresh()
    {
        return _lastRefresh;
    }
}
