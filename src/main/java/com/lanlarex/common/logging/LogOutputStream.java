package com.lanlarex.common.logging;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Appends to a log file. Once a maximum size is set, a write that would take the file past it
 * first moves the file to ".bak" (replacing an older one) and begins it anew.
 */
public class LogOutputStream extends OutputStream
{
    private final File _file;
    private long _maxSize = Long.MAX_VALUE;

    public LogOutputStream(String filename)
    {
        _file = new File(filename);
    }

    public void setMaxSizeKB(int maxSizeKB)
    {
        _maxSize = maxSizeKB * 1024L;
    }

    @Override
    public void write(int b) throws IOException
    {
        write(new byte[] { (byte) b }, 0, 1);
    }

    @Override
    public synchronized void write(byte[] bytes, int offset, int length) throws IOException
    {
        long fileLength = _file.length();
        if (0 < fileLength && _maxSize < fileLength + length)
        {
            File bakFile = new File(_file.getPath() + ".bak");
            bakFile.delete();
            _file.renameTo(bakFile);
        }
        FileOutputStream fileOutputStream = new FileOutputStream(_file, true);
        try
        {
            fileOutputStream.write(bytes, offset, length);
        }
        finally
        {
            fileOutputStream.close();
        }
    }
}
