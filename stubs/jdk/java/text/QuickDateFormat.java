/*
 * STAND-IN for the I/O controller's runtime (the host), which adds this class to java.text: a
 * date formatter over SimpleDateFormat where "fff" in a pattern is milliseconds.
 */
package java.text;

import java.util.Date;

public class QuickDateFormat
{
    private final SimpleDateFormat _format;

    public QuickDateFormat(String pattern)
    {
        _format = new SimpleDateFormat(pattern.replace("fff", "SSS"));
    }

    public synchronized String format(long millis)
    {
        return _format.format(new Date(millis));
    }
}
