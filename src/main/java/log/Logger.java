package log;

import android.util.Log;

/**
 * 带标签的日志：Logger.withTag(tag).log(msg)。
 */
public final class Logger {
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger withTag(String tag) {
        return new Logger(tag);
    }

    public void log(String message) {
        Log.i(tag, String.valueOf(message));
    }
}
