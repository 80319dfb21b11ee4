package com.lanlarex.common.logging;

import com.lanlarex.common.system.Application;

/**
 * The application's log: a file log named for the application (its lower-cased name + ".log")
 * once Application.init has run, the console before.
 */
public class AppLog
{
    private static Logger _fileLog = null;

    private AppLog()
    {
    }

    private static synchronized Logger getLog()
    {
        if (null == _fileLog)
        {
            if (null == Application.getAppInstanceName())
            {
                return SystemOutLog.getLogger();
            }
            String filename = Application.getAppName().toLowerCase() + ".log";
            _fileLog = new FileLog(filename, new LogOutputStream(filename))
            {
            };
        }
        return _fileLog;
    }

    public static void vital(String vitalString)
    {
        getLog().vital(vitalString);
    }

    public static void info(String infoString)
    {
        getLog().info(infoString);
    }

    public static void warn(String warningString)
    {
        getLog().warn(warningString);
    }

    public static void debug(String debugString)
    {
        getLog().debug(debugString);
    }

    public static void error(String errorString)
    {
        getLog().error(errorString);
    }

    public static void error(Throwable ex)
    {
        // Logger.error(Throwable) passes its exception on to here: only error(String) may be used
        getLog().error(String.valueOf(ex));
    }

    public static void error(String errorString, Throwable ex)
    {
        // Logger.error(String, Throwable) passes its exception on to here: only error(String) may
        // be used, as it does not call back
        if (null == ex)
        {
            getLog().error(errorString);
            return;
        }
        String exceptionMessage = ex.getMessage();
        if (null == exceptionMessage)
        {
            exceptionMessage = ex.getClass().getName();
        }
        getLog().error(String.format("%s: %s", errorString, exceptionMessage));
    }
}
