/*
 * Three logging entry points that take a message and discard it without doing anything.
 */
package app.guide.dialog;

public class DialogUtils {

    // 空实现
    public static void logInfo(String message) {
    }

    // 空实现
    public static void logWarning(String message) {
    }

    // 空实现
    public static void logError(String message) {
    }

}
