/*
 * A base logger that writes text lines to a PrintStream chosen by its subclass. Each level method
 * adds a fixed prefix and funnels through println, so a subclass that overrides println, as
 * FileLog does, controls the formatting for every level. For example, warn("disk low") reaches
 * println as " * disk low".
 */
package com.lanlarex.common.logging;

import java.io.PrintStream;

public abstract class Logger
{
    protected PrintStream _printStream;
    protected boolean _finalized = false;
    protected long _nextFlushTime = Long.MAX_VALUE;

    public long getNextFlushTime()
    {
        return _nextFlushTime;
    }

    protected void setPrintStream(PrintStream printStream)
    {
        _printStream = printStream;
    }

    public PrintStream getPrintStream()
    {
        return _printStream;
    }

    /**
     * Size limits are ignored at this level; returning this keeps the call chainable whatever the
     * subclass.
     */
    public Logger setMaxSizeKB(int maxSizeKB)
    {
        return this;
    }


    /**
     * Vital logging, prefixed with "##"
     * @param vitalString message
     */
    public void vital(String vitalString)
    {
        println(String.format("## %s", vitalString));
    }

    public void info(String infoString)
    {
        println(infoString);
    }

    public void debug(String debugString)
    {
        println(String.format("?? %s", debugString));
    }

    public void warn(String warningString)
    {
        println(String.format(" * %s", warningString));
    }

    public void error(String errorString, Throwable ex)
    {
        // With an exception, the line shows its message, or its class name when the message is
        // null, and the exception also goes to AppLog. Without one, the call falls back to
        // error(String), which writes nothing for a null string.
        if (null != ex)
        {
            String exceptionMessage = ex.getMessage();
            if (null == exceptionMessage)
            {
                exceptionMessage = ex.getClass().getName();
            }
            println(String.format("** %s: %s", errorString, exceptionMessage));
            // pass the exception on to the application log
            AppLog.error(errorString, ex);
        }
        else
        {
            error(errorString);
        }
    }

    public void error(String errorString)
    {
        if (null != errorString)
        {
            println(String.format("** %s", errorString));
        }
    }

    public void error(Throwable ex)
    {
        // A null exception message prints as "** null" here, because String.format renders null as
        // the text null.
        println(String.format("** %s", ex.getMessage()));
        AppLog.error(ex);
    }

    public void fatal(String fatalString)
    {
        println(String.format("*** %s", fatalString));
    }


    /**
     * Write with newline
     * @param text terminated with newline
     */
    protected synchronized void println(String text)
    {
        _printStream.println(text);
    }

    protected synchronized void print(String text)
    {
        _printStream.print(text);
    }

    public synchronized void writeln(String text)
    {
        // Writes the text as given, with no line terminator; FileLog's override adds CRLF.
        _printStream.print(text);
    }

    protected abstract void flush();

}
