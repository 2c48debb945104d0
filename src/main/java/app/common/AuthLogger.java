/*
 * Static logging facade: every logging entry point, including short aliases such as d, e, i and
 * log, ends in one of the five *WithTag methods, which shorten the tag and then send the line to
 * two optional sinks. The console sink runs only when printEnabled is set and builds a line
 * carrying the thread and caller names via CallerFinder. The printer sink runs when logEnabled is
 * set and the level is at least minLevel, and hands the line to the shared LogWriter. All settings
 * are mutable static fields, so a change applies to every later call from any thread.
 */
package app.common;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class AuthLogger {
    /**
     * Default tag for every call that passes none of its own; the *WithTag methods cut it to 18
     * characters on the debug path and 22 on the others.
     */
    public static String tag = "APPLOG";

    /**
     * Prepended only by debugRaw, so debug, d(String) and data lines start with it while
     * debugPlain and all other levels do not.
     */
    public static String separator = "-->>";

    // true to also print logs to the console
    public static boolean printEnabled = false;

    // true to hand logs to the printer
    public static boolean logEnabled = true;

    // min level of logs handed to the printer
    public static int minLevel = Log.ERROR;

    /**
     * Initialised when the class loads, so the first use of AuthLogger creates the LogWriter2
     * singleton, whose constructor queues a start record; setPrinter can swap it later.
     */
    public static LogWriter printer = LogWriter2
            .getInstance();

    public static void debug(@NonNull String k, @Nullable Object... o) {
        debugRaw(format(k, o));
    }

    public static void error(@NonNull String k, @Nullable Object... o) {
        errorRaw(format(k, o));
    }

    public static void info(@NonNull String k, @Nullable Object... o) {
        infoRaw(format(k, o));
    }

    public static void verbose(@NonNull String k, @Nullable Object... o) {
        verboseRaw(format(k, o));
    }

    /**
     * Any exception from the printer is caught and printed here, so a failing writer never
     * propagates into the code that logged.
     */
    public static void writeToPrinter(int level, String tag, String msg) {
        try {
            printer.write(level, tag, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @NonNull
    public static String format(@NonNull String k, @Nullable Object... o) {
        // With no arguments the pattern is returned unchanged, so a percent sign in a plain
        // message is not read as a format specifier; with arguments, String.format applies and
        // throws on a pattern that does not fit them.
        return o == null || o.length == 0 ? k : String.format(k, o);

    }

    public static void debugRaw(String args) {
        debugWithTag(tag, separator + args);
    }

    public static void debugWithTag(@NonNull String tag, String args) {
        // Tags longer than 18 characters keep only their first 18, e.g. a 25-character tag loses
        // its last 7; shorter tags pass unchanged.
        String tag1 = tag.substring(0, tag.length() < 18 ? tag.length() : 18);
        if (printEnabled) {
            printConsole(Log.DEBUG, tag1, args);
        }

        // Android priorities rise from VERBOSE 2 to ERROR 6, so with the default minLevel of ERROR
        // this is false and debug lines reach only the console sink.
        if (logEnabled && minLevel <= Log.DEBUG) {
            writeToPrinter(Log.DEBUG, tag1, args);
        }
    }

    public static void infoRaw(String args) {
        infoWithTag(tag, args);
    }

    public static void infoWithTag(@NonNull String tag, String args) {
        String tag1 = tag.substring(0, tag.length() < 22 ? tag.length() : 22);
        if (printEnabled) {
            printConsole(Log.INFO, tag1, args);
        }

        if (logEnabled && minLevel <= Log.INFO) {
            writeToPrinter(Log.INFO, tag1, args);
        }
    }

    public static void errorRaw(String args) {
        errorWithTag(tag, args);
    }

    public static void errorWithTag(@NonNull String tag, String args) {
        String tag1 = tag.substring(0, tag.length() < 22 ? tag.length() : 22);
        if (printEnabled) {
            printConsole(Log.ERROR, tag1, args);
        }

        // Error is the only level this class emits that passes the default minLevel, since ERROR
        // <= ERROR holds.
        if (logEnabled && minLevel <= Log.ERROR) {
            writeToPrinter(Log.ERROR, tag1, args);
        }
    }

    public static void errorWithStack(String msg, Throwable e) {
        // The stack text is empty for a null throwable or an UnknownHostException in the cause
        // chain, leaving a line that ends in " - ".
        errorWithTag(tag, msg + " - " + stackTraceToString(e));
    }

    public static void errorWithThrowable(String msg, Throwable e) {
        errorWithStack(msg, e);
    }

    public static void d(String args) {
        debugRaw(args);
    }

    public static void d(@NonNull String tag, String args) {
        debugWithTag(tag, args);
    }

    // debug line without the separator prefix
    public static void debugPlain(String args) {
        debugWithTag(tag, args);
    }

    public static void data(String args) {
        debugRaw(args);
    }

    public static void dInfo(String args) {
        infoRaw(args);
    }

    public static void print(@NonNull String tag, String args) {
        debugWithTag(tag, args);
    }

    public static void e(String args) {
        errorRaw(args);
    }

    public static void e(@NonNull String tag, String args) {
        errorWithTag(tag, args);
    }

    public static void e(String msg, Throwable t) {
        errorWithStack(msg, t);
    }

    public static void i(@NonNull String tag, String args) {
        infoWithTag(tag, args);
    }

    public static void log(String args) {
        infoRaw(args);
    }

    public static void log(@NonNull String tag, String args) {
        infoWithTag(tag, args);
    }

    public static void logWithTag(@NonNull String tag, String args) {
        infoWithTag(tag, args);
    }

    public static void logFormat(@NonNull String k, @Nullable Object... o) {
        info(k, o);
    }

    public static void verboseRaw(String args) {
        verboseWithTag(tag, args);
    }

    public static void verboseWithTag(@NonNull String tag, String args) {
        String tag1 = tag.substring(0, tag.length() < 22 ? tag.length() : 22);

        if (printEnabled) {
            printConsole(Log.VERBOSE, tag1, args);
        }

        if (logEnabled && minLevel <= Log.VERBOSE) {
            writeToPrinter(Log.VERBOSE, tag1, args);
        }
    }

    public static void warnWithTag(@NonNull String tag, Throwable t) {
        // Uses the platform's stack-trace text rather than stackTraceToString, then follows the
        // String overload.
        warnWithTag(tag, Log.getStackTraceString(t));
    }

    public static void warnWithTag(@NonNull String tag, String args) {
        String tag1 = tag.substring(0, tag.length() < 22 ? tag.length() : 22);
        if (printEnabled) {
            printConsole(Log.WARN, tag1, args);
        }

        if (logEnabled && minLevel <= Log.WARN) {
            writeToPrinter(Log.WARN, tag1, args);
        }
    }

    public static void flush() {
        printer.flush();
    }


    /**
     * 获取堆栈信息
     *
     * @param th 异常
     * @return 堆栈信息
     */
    public static String stackTraceToString(Throwable th) {
        if (th == null) {
            return "";
        }

        // 网络异常无需记录日志
        Throwable throwable = th;
        // Walks the whole cause chain, so a lookup failure wrapped inside another exception also
        // suppresses the trace.
        while (throwable != null) {
            if (throwable instanceof UnknownHostException) {
                return "";
            }
            throwable = throwable.getCause();
        }

        final StringWriter info = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(info);

        // Prints into an in-memory StringWriter; flushing the PrintWriter puts all the text in the
        // buffer before toString reads it.
        th.printStackTrace(printWriter);
        printWriter.flush();

        return info.toString();
    }

    /**
     * Joins the arguments with ", " inside brackets and logs at info level: prefix "ids" with 1
     * and 2 gives "ids [1, 2 ]", no arguments give "ids [ ]", and a null array gives "ids [null
     * ]".
     */
    public static void infoArray(String prefix, Object... args) {
        StringBuilder builder = new StringBuilder();
        builder.append(prefix).append(" [");
        if (args != null) {
            for (Object arg : args) {
                builder.append(arg).append(", ");
            }
            if (args.length > 0) {
                // Removes the trailing ", " left by the last loop pass.
                builder.delete(builder.length() - 2, builder.length());
            }
        } else {
            builder.append("null");
        }
        builder.append(" ]");

        infoRaw(builder.toString());
    }

    // console output hook; does nothing
    public static void output(int level, String tag, String msg, Throwable t) {

    }


    @SuppressWarnings("unused")
    public static void enable() {
        printEnabled = true;
    }

    public static void printConsole(int priority, String tag, String msg) {
        printWithThread(priority, tag, msg, null);
    }

    public static void printWithThread(int priority, String tag, String msg, Throwable throwable) {

        // Checked again because printWithThread is public and can be called without going through
        // the *WithTag methods.
        if (!printEnabled)
            return;

        StringBuilder builder = new StringBuilder();

        builder.append("[");
        builder.append(Thread.currentThread().getName());
        builder.append("][");
        // The stack walk in CallerFinder happens only after the printEnabled check has passed.
        builder.append(CallerFinder.getCallerSimpleName());
        builder.append("]");
        builder.append(msg);

        output(priority, tag, builder.toString(), throwable);

    }

    /**
     * Log calls read the static field each time, so every message logged after this returns goes
     * to the new writer.
     */
    public static void setPrinter(LogWriter printer) {
        AuthLogger.printer = printer;
    }
}
