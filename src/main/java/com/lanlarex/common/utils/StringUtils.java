package com.lanlarex.common.utils;

/**
 * Trims a given character, rather than white space, from either end of a string.
 */
public class StringUtils
{
    private StringUtils()
    {
    }

    public static String trimStart(String text, char c)
    {
        int start = 0;
        while (start < text.length() && c == text.charAt(start))
        {
            start++;
        }
        return text.substring(start);
    }

    public static String trimEnd(String text, char c)
    {
        int end = text.length();
        while (0 < end && c == text.charAt(end - 1))
        {
            end--;
        }
        return text.substring(0, end);
    }
}
