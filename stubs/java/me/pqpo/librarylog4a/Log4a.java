/*
 * Stand-in for the Log4a logging library (JitPack only, not served by Maven Central): only the
 * members the app calls, written from its callers. Records go to the logger set by setLogger.
 */
package me.pqpo.librarylog4a;

import me.pqpo.librarylog4a.logger.Logger;

public final class Log4a {

    private static volatile Logger logger;

    private Log4a() {
    }

    public static void setLogger(Logger newLogger) {
        Logger old = logger;
        logger = newLogger;
        if (old != null && old != newLogger) {
            old.release();
        }
    }

    public static void println(int level, String tag, String msg) {
        Logger l = logger;
        if (l != null) {
            l.println(level, tag, msg);
        }
    }

    public static void flush() {
        Logger l = logger;
        if (l != null) {
            l.flush();
        }
    }

    // writes what is buffered and closes the files; a later setLogger opens them again
    public static void release() {
        Logger l = logger;
        if (l != null) {
            l.release();
        }
    }
}
