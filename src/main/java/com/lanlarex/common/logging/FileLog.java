/*
 * A file-backed Logger that timestamps each line, echoes it to System.out and buffers output so it
 * reaches the LogOutputStream in batches. Each instance registers itself with FileLogService,
 * which the static initializer starts once. writeln pushes a flush deadline 5 seconds ahead, and
 * flush() writes through only once that deadline has passed, so repeated flush calls during a
 * burst of logging do nothing. After finalize() the deadline is bypassed and every line is flushed
 * as it is written.
 */
package com.lanlarex.common.logging;

import java.io.PrintStream;
import java.text.QuickDateFormat;

public abstract class FileLog extends Logger
{
    static
    {
        FileLogService.start();
    }



    protected String _filename;
    private final QuickDateFormat _quickDateFormat = new QuickDateFormat("MM/dd/yy HH:mm:ss.fff zzz");
    /**
     * Built when the log object is constructed, so the separator line carries the construction
     * time, not the time of the first write.
     */
    private final String _firstEntry = String.format("%s, %s", _quickDateFormat.format(System.currentTimeMillis()), "--------------------------------------------------");
    protected final LogOutputStream _logOutputStream;
    private long _nextFlushTime = Long.MAX_VALUE;
    private boolean _firstWrite = true;

    protected FileLog(String filename, LogOutputStream logOutputStream)
    {
        _filename = filename;
        _logOutputStream = logOutputStream;
        super.setPrintStream(new PrintStream(new BufferedLineOutputStream(logOutputStream, 1024)));
        FileLogService.register(this);
    }

    @Override
    public Logger setMaxSizeKB(int maxSizeKB)
    {
        _logOutputStream.setMaxSizeKB(maxSizeKB);
        return this;
    }

    @Override
    protected void println(String text)
    {
        synchronized (this)
        {
            // The separator is written once, ahead of the first line. The check and the write
            // share the lock, so two threads cannot both write it.
            if (_firstWrite)
            {
                super.println(_firstEntry);
                _firstWrite = false;
            }
            System.out.println(text);
            writeln(String.format("%s, %s", _quickDateFormat.format(System.currentTimeMillis()), text));
        }
    }

    @Override
    public void writeln(String text)
    {
        super.print(String.format("%s\r\n", text));
        _nextFlushTime = System.currentTimeMillis() + 5000;
        if (_finalized)
        {
            _nextFlushTime = System.currentTimeMillis();
            flush();
        }
    }

    @Override
    public void flush()
    {
        synchronized (this)
        {
            // Long.MAX_VALUE means nothing is pending. After a write at time t the deadline is t +
            // 5000 ms, so a flush at t + 3 s is skipped and one at t + 6 s writes the buffer.
            if (System.currentTimeMillis() >= _nextFlushTime)
            {
                _printStream.flush();
                _nextFlushTime = Long.MAX_VALUE;
            }
        }
    }

    @Override
    public void finalize()
    {
        synchronized (this)
        {
            // A null filename skips the final flush and leaves _finalized false.
            if (null != _filename)
            {
                System.out.println(String.format("%s finalize", _filename));
                _nextFlushTime = System.currentTimeMillis();
                flush();
                _finalized = true;
            }
        }
    }


}
