package com.lanlarex.common.logging;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Holds what is written until flush(). When the buffer fills, only its complete lines are passed
 * on, so a line is not split between two writes (nor between a log file and its ".bak").
 */
public class BufferedLineOutputStream extends OutputStream
{
    private final OutputStream _out;
    private final byte[] _buffer;
    private int _count = 0;

    public BufferedLineOutputStream(OutputStream out, int size)
    {
        _out = out;
        _buffer = new byte[size];
    }

    @Override
    public synchronized void write(int b) throws IOException
    {
        if (_buffer.length == _count)
        {
            // pass on the complete lines, or everything when the buffer holds part of one line
            int end = _count;
            while (0 < end && '\n' != _buffer[end - 1])
            {
                end--;
            }
            if (0 == end)
            {
                end = _count;
            }
            _out.write(_buffer, 0, end);
            System.arraycopy(_buffer, end, _buffer, 0, _count - end);
            _count -= end;
        }
        _buffer[_count++] = (byte) b;
    }

    @Override
    public synchronized void flush() throws IOException
    {
        if (0 < _count)
        {
            _out.write(_buffer, 0, _count);
            _count = 0;
        }
        _out.flush();
    }
}
