package app.log;

import android.util.Log;

/**
 * 日志文本格式：在消息前加上线程名。Java 中可用静态方法，也可经 INSTANCE、Encoder 调用。
 */
public final class LogFormatter {
    public static final Formatter INSTANCE = new Formatter();
    public static final Formatter Encoder = INSTANCE;
    public static final Formatter encoder = INSTANCE;
    public static final Formatter formatter = INSTANCE;

    private LogFormatter() {
    }

    public static String format(String message) {
        return "[" + Thread.currentThread().getName() + "] " + message;
    }

    public static String encode(String message) {
        return format(message);
    }

    public static String formatError(Throwable throwable) {
        return format(Log.getStackTraceString(throwable));
    }

    // any object (a request, a map of options, an exception) is logged by its text
    public static String format(Object message) {
        return format(String.valueOf(message));
    }

    public static String encode(Object message) {
        return format(String.valueOf(message));
    }

    public static final class Formatter {
        private Formatter() {
        }

        public String format(String message) {
            return LogFormatter.format(message);
        }

        public String encode(String message) {
            return LogFormatter.encode(message);
        }

        public String formatError(Throwable throwable) {
            return LogFormatter.formatError(throwable);
        }

        /** An exception is logged with its stack trace, any other object by its text. */
        public String format(Object message) {
            return message instanceof Throwable ? LogFormatter.formatError((Throwable) message)
                    : LogFormatter.format(message);
        }
    }
}
