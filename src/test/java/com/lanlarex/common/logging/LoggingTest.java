/*
 * Checks the logging classes using a temporary folder and captured streams. The file log test
 * swaps System.out to catch the console echo, logs two lines a second apart and polls until the
 * file is written, expecting the write 5 to 7 s after the last line, a separator first and every
 * line stamped. The aging test overfills a 1 KB limit and inspects the .bak file, and the console
 * test routes SystemOutLog to a buffer to check each level's prefix and how exceptions print.
 */
package com.lanlarex.common.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** The console log, the file log with its stamps, its flush and its aging, and AppLog. */
public class LoggingTest
{
    /**
     * Two-digit fields joined by slashes and then colons, three-digit milliseconds, one word
     * without blanks, a comma and a space.
     */
    private static final String STAMP = "\\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} \\S+, ";

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    private static List<String> lines(File file) throws IOException
    {
        return Files.readAllLines(file.toPath(), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void fileLogWritesStampedLinesFiveSecondsAfterTheLast() throws Exception
    {
        File file = new File(_tmp.getRoot(), "test.log");
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        PrintStream out = System.out;
        // Autoflush makes the echo visible in console before the asserts read it.
        System.setOut(new PrintStream(console, true));
        long last;
        try
        {
            FileLog log = new FileLog(file.getPath(), new LogOutputStream(file.getPath()))
            {
            };
            log.info("first");
            Thread.sleep(1000);
            // The flush delay is measured from this moment, when the last line is logged.
            last = System.currentTimeMillis();
            log.warn("second");
        }
        finally
        {
            System.setOut(out);
        }
        assertTrue(console.toString().contains("first"));
        assertTrue(console.toString().contains(" * second"));
        // Polls every 20 ms for up to 8 s; the file stays empty until the delayed write.
        while (0 == file.length() && System.currentTimeMillis() < last + 8000)
        {
            Thread.sleep(20);
        }
        long flushed = System.currentTimeMillis();
        // The 1 s gap after "first" shows the delay counts from the last line: a write timed from
        // "first" would land about 4 s after last and fail the lower bound.
        assertTrue("flushed after " + (flushed - last) + " ms", 5000 <= flushed - last && flushed - last < 7000);
        List<String> lines = lines(file);
        // A dashed separator ahead of the first message, then the two messages.
        assertEquals(3, lines.size());
        assertTrue(lines.get(0).matches(STAMP + "-+"));
        assertTrue(lines.get(1).matches(STAMP + "first"));
        assertTrue(lines.get(2).matches(STAMP + " \\* second"));
    }

    @Test
    public void fileLogAgesToBakPastItsSizeInWholeLines() throws Exception
    {
        File file = new File(_tmp.getRoot(), "aged.log");
        File bak = new File(file.getPath() + ".bak");
        Logger log = new FileLog(file.getPath(), new LogOutputStream(file.getPath()))
        {
        }.setMaxSizeKB(1);
        // Forty lines of this length, with stamps, far exceed 1 KB, so the log must age at least
        // once.
        for (int i = 0; i < 40; i++)
        {
            log.info(String.format("line %02d of a log that outgrows its kilobyte", i));
        }
        assertTrue(bak.exists());
        assertTrue(0 < file.length() && file.length() <= 1024 && bak.length() <= 1024);
        // Every line in the .bak file is whole: a separator or one complete message, never a
        // cut-off piece.
        for (String line : lines(bak))
        {
            assertTrue(line, line.matches(STAMP + "(-+|line \\d\\d of a log that outgrows its kilobyte)"));
        }
        assertTrue(lines(file).get(0).matches(STAMP + "line \\d\\d .*"));
    }

    @Test
    public void consolePrefixesAndExceptionsPassedToAppLogWithoutLooping()
    {
        SystemOutLog log = SystemOutLog.getLogger();
        // The current stream is kept so the finally block can put it back.
        PrintStream out = log.getPrintStream();
        ByteArrayOutputStream console = new ByteArrayOutputStream();
        log.setPrintStream(new PrintStream(console, true));
        try
        {
            log.vital("v");
            log.warn("w");
            log.debug("d");
            log.fatal("f");
            // A null message prints nothing at all: the expected text runs straight from "*** f"
            // to "** read failed".
            log.error((String) null);
            // each passes its exception on to AppLog: were AppLog to call back, the stack would overflow
            log.error("read failed", new IOException("boom"));
            // A message-less exception is shown by its class name, "read failed:
            // java.io.IOException".
            log.error("read failed", new IOException());
            // With no text of its own, the exception's message alone follows the prefix: "**
            // gone".
            log.error(new IOException("gone"));
        }
        finally
        {
            log.setPrintStream(out);
        }
        // Carriage returns are dropped so the comparison holds whatever line ending the platform
        // prints.
        String text = console.toString().replace("\r", "");
        // Prefixes by level: "## " vital, " * " warn, "?? " debug, "*** " fatal, "** " error.
        assertTrue(text.startsWith("## v\n * w\n?? d\n*** f\n** read failed: boom\n"));
        assertTrue(text.contains("** read failed: java.io.IOException\n"));
        assertTrue(text.contains("** gone\n"));
        assertFalse(text.contains("null"));
    }
}
