package app.guide.dialog;

/**
 * Logging calls are no-ops, so any message passed here is discarded.
 */
public class DialogUtils {

    // 空实现
    public static void logInfo(String str) {
    }

    // 空实现
    public static void logWarning(String str) {
    }

    // 空实现
    public static void logError(String str) {
    }

}
