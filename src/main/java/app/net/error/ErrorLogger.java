package app.net.error;

import app.common.AuthLogger;

/**
 * Logs a failure with its stack under the caller's tag.
 */
public class ErrorLogger {

    public static void logError(String tag, Throwable throwable) {
        AuthLogger.errorWithThrowable(tag, throwable);
    }
}
