/*
 * Writes level-filtered lines to the servlet context's log, or, once startExternalLoggers has
 * opened the file, to palio.log only. setContext has to be called first, because logging before
 * the file opens and a failed open both call context.log. The pattern, level and directory are
 * static and shared, so setting them affects every later line.
 */
package palio;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletContext;

import palio.config.PalioConfig;

/**
 * Server log. Lines go to the servlet context's log until startExternalLoggers opens palio.log in
 * the logs directory. The pattern gets the date, the level and the message, in that order.
 */
public final class Logger
{
    /** Lowest first: a level lets through itself and every level after it. */
    static private final List<String> LEVELS = Arrays.asList("info", "fatal");
    static private ServletContext context;
    static private File logsDirectory;
    /**
     * The date and time both format argument 1, the Date; argument 2 is the level and argument 3
     * the message.
     */
    static private String pattern = "%1$tF %1$tT %2$s %3$s";
    static private String level = "info";
    static private PrintWriter file;

    public static void setContext(ServletContext servletContext)
    {
        context = servletContext;
    }

    public static void setLogsDirectory(File directory)
    {
        logsDirectory = directory;
    }

    public static File getLogsDirectory()
    {
        // Worked out on each call, so without a set directory it follows the current base
        // directory.
        return logsDirectory != null ? logsDirectory : new File(PalioConfig.getBaseDir(), "logs");
    }

    public static void setDefaultPattern(String defaultPattern)
    {
        pattern = defaultPattern;
    }

    public static void setDefaultLevel(String defaultLevel)
    {
        // Lowercased so that, for example, "FATAL" matches its LEVELS entry; a name not in LEVELS
        // gives index -1, and then no line is filtered.
        level = defaultLevel.toLowerCase();
    }

    public static synchronized void startExternalLoggers()
    {
        File directory = getLogsDirectory();
        directory.mkdirs();
        try
        {
            // Appends to an existing file, and the second true flushes on each println, so the
            // file can be read as soon as a line is logged.
            file = new PrintWriter(new FileWriter(new File(directory, "palio.log"), true), true);
        }
        catch (IOException e)
        {
            context.log("Can't open the log file in " + directory, e);
        }
    }

    public static void info(String message)
    {
        log("info", message, null);
    }

    public static void fatal(String message)
    {
        log("fatal", message, null);
    }

    public static void fatal(String message, Throwable throwable)
    {
        log("fatal", message, throwable);
    }

    private static synchronized void log(String lineLevel, String message, Throwable throwable)
    {
        // With level "fatal" (index 1), an info line (index 0) is dropped, while a fatal line (1
        // is not below 1) is written.
        if (LEVELS.indexOf(lineLevel) < LEVELS.indexOf(level))
            return;
        String line = String.format(pattern, new Date(), lineLevel, message);
        // Once the file is open it takes every line; the context is used only before then or if
        // opening failed.
        if (file != null)
        {
            file.println(line);
            if (throwable != null)
                throwable.printStackTrace(file);
        }
        else if (throwable != null)
            context.log(line, throwable);
        else
            context.log(line);
    }
}
