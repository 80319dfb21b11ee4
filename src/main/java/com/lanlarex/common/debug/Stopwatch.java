package com.lanlarex.common.debug;

/**
 * Times the steps of a task: start() begins a run, each split(label) records the time since the
 * previous split (or the start), and stop() ends the run. toString() gives the name, each split
 * and the total, in milliseconds. Splits past maxSplits are not recorded.
 */
public class Stopwatch
{
    private final String _name;
    private final String[] _labels;
    private final long[] _times;
    private int _count;
    private long _startTime;
    private long _lastTime;
    private long _stopTime;

    public Stopwatch(String name)
    {
        this(name, 16);
    }

    public Stopwatch(String name, int maxSplits)
    {
        _name = name;
        _labels = new String[maxSplits];
        _times = new long[maxSplits];
    }

    public void start()
    {
        _count = 0;
        _startTime = System.nanoTime();
        _lastTime = _startTime;
        _stopTime = 0;
    }

    public void split(String label)
    {
        long now = System.nanoTime();
        if (_count < _labels.length)
        {
            _labels[_count] = label;
            _times[_count] = now - _lastTime;
            _count++;
        }
        _lastTime = now;
    }

    public void stop()
    {
        _stopTime = System.nanoTime();
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(_name).append(':');
        for (int i = 0; i < _count; i++)
        {
            sb.append("\r\n   ").append(_labels[i]).append(": ").append(millis(_times[i])).append(" ms");
        }
        long end = (0 != _stopTime) ? _stopTime : _lastTime;
        sb.append("\r\n   total: ").append(millis(end - _startTime)).append(" ms");
        return sb.toString();
    }

    private static String millis(long nanos)
    {
        return String.format("%.3f", nanos / 1000000.0);
    }
}
