/*
 * Writes a whole byte array to a named file through one FileOutputStream, which replaces the
 * file's content or appends to it depending on the flag passed by the two public methods.
 */
package com.lanlarex.common.utils;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes whole files: replaces a file's content, or appends to it.
 */
public class FileUtils
{
    private FileUtils()
    {
    }

    public static void writeAllBytes(String filename, byte[] bytes) throws IOException
    {
        write(filename, bytes, false);
    }

    public static void appendAllBytes(String filename, byte[] bytes) throws IOException
    {
        write(filename, bytes, true);
    }

    private static void write(String filename, byte[] bytes, boolean append) throws IOException
    {
        FileOutputStream fileOutputStream = new FileOutputStream(filename, append);
        try
        {
            fileOutputStream.write(bytes);
        }
        finally
        {
            // Closing in finally releases the file even when write throws.
            fileOutputStream.close();
        }
    }
}
