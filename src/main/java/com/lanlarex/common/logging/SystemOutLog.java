/*
 * A singleton Logger that writes straight to System.out; its flush does nothing.
 */
package com.lanlarex.common.logging;

public class SystemOutLog extends Logger
{
    private static final SystemOutLog LOGGER = new SystemOutLog();

    public static SystemOutLog getLogger()
    {
        return LOGGER;
    }

    private SystemOutLog()
    {
        super.setPrintStream(System.out);
    }


    @Override
    public void flush()
    {
        //no-op
    }
}
