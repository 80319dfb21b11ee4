package com.lanlarex.common.system;

import com.dallelor.system.Watchdog;

/**
 * Keeps the host's application watchdog from expiring: start() activates it with the timeout
 * (in ms, 0 for the host's default) and a daemon thread refreshes it four times per timeout.
 */
public class ApplicationWatchdog
{
    private final int _timeout;

    public ApplicationWatchdog(int timeout)
    {
        _timeout = timeout;
    }

    public void start()
    {
        Watchdog.activate(_timeout);
        final int refreshInterval = Watchdog.getTimeout() / 4;
        Thread thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                while (true)
                {
                    try
                    {
                        Thread.sleep(refreshInterval);
                    }
                    catch (InterruptedException ex)
                    {
                    }
                    Watchdog.refresh();
                }
            }
        }, "ApplicationWatchdog");
        thread.setDaemon(true);
        thread.start();
    }
}
