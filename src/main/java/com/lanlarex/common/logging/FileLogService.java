package com.lanlarex.common.logging;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Flushes the file logs: a daemon thread calls flush() on each every half second, so that a
 * FileLog writes its lines 5 s after the last one, and at exit every file log writes what it holds.
 */
public class FileLogService
{
    private static final Set<FileLog> FILE_LOGS = Collections.newSetFromMap(new WeakHashMap<FileLog, Boolean>());
    private static Thread _thread = null;

    private FileLogService()
    {
    }

    public static synchronized void start()
    {
        if (null != _thread)
        {
            return;
        }
        _thread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                while (true)
                {
                    try
                    {
                        Thread.sleep(500);
                    }
                    catch (InterruptedException ex)
                    {
                    }
                    for (FileLog fileLog : getFileLogs())
                    {
                        fileLog.flush();
                    }
                }
            }
        }, "FileLogService");
        _thread.setDaemon(true);
        _thread.start();

        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                for (FileLog fileLog : getFileLogs())
                {
                    synchronized (fileLog)
                    {
                        fileLog.getPrintStream().flush();
                    }
                }
            }
        }));
    }

    /**
     * Called by each FileLog as it is made; a log that is no longer used drops out.
     */
    static synchronized void register(FileLog fileLog)
    {
        FILE_LOGS.add(fileLog);
    }

    private static synchronized ArrayList<FileLog> getFileLogs()
    {
        return new ArrayList<FileLog>(FILE_LOGS);
    }
}
