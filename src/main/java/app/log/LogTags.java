package app.log;

import android.util.Log;

import kotlin.jvm.functions.Function0;

/**
 * 日志标签
 *
 * 日志入口。消息以 Function0 延迟生成，调试级别（d、debug、verbose）只在 setDebug(true) 后输出。
 */
public final class LogTags {
    public static final LogTags INSTANCE = new LogTags();
    public static final LogTags DEFAULT = INSTANCE;

    private static final String TAG = "Epoint";
    /** The applet container's log tag. */
    public static final String EC = "EC";
    /** Debug notes of a developer's trace (the message widget's): the text formatted as LogFormatter does. */
    public static final LogFormatter.Formatter DEV_DEBUG_INFO = LogFormatter.INSTANCE;
    private static volatile boolean debug;

    private LogTags() {
    }

    public void setDebug(boolean enabled) {
        debug = enabled;
    }

    public boolean isDebug() {
        return debug;
    }

    public static String tag() {
        return TAG;
    }

    public static String api() {
        return TAG + "-api";
    }

    private static String text(Function0<?> message) {
        return message == null ? "null" : String.valueOf(message.invoke());
    }

    public static void log(Function0<?> message) {
        Log.i(TAG, text(message));
    }

    public static void log(String tag, Function0<?> message) {
        Log.i(tag, text(message));
    }

    public static void i(String tag, Function0<?> message) {
        Log.i(tag, text(message));
    }

    public static void d(String tag, Function0<?> message) {
        if (debug) {
            Log.d(tag, text(message));
        }
    }

    public static void e(Function0<?> message) {
        Log.e(TAG, text(message));
    }

    public static void info(Function0<?> message) {
        Log.i(TAG, text(message));
    }

    public static void warn(Function0<?> message) {
        Log.w(TAG, text(message));
    }

    public static void debug(Function0<?> message) {
        d(TAG, message);
    }

    public static void verbose(Function0<?> message) {
        if (debug) {
            Log.v(TAG, text(message));
        }
    }

    /** 调用处的类名，取不到时为 LogTags.tag() */
    public static String getTag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length > 1) {
            String className = stack[1].getClassName();
            int dot = className.lastIndexOf('.');
            String simple = className.substring(dot + 1);
            int inner = simple.indexOf('$');
            return inner > 0 ? simple.substring(0, inner) : simple;
        }
        return LogTags.tag();
    }
}
