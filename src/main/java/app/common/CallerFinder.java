/*
 * Names the class that called into AuthLogger, for console lines. findCaller scans the current
 * stack for the outermost AuthLogger frame of a run and returns the frame after it, falling back
 * to CallerFinder; getCallerSimpleName strips the package and gives "" when nothing matches.
 */
package app.common;

public class CallerFinder {
    public static StackTraceElement findCaller() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        int callerIdx = indexOfCaller(stackTrace, AuthLogger.class);
        if (callerIdx == -1) {
            callerIdx = indexOfCaller(stackTrace, CallerFinder.class);
            if (callerIdx == -1)
                return null;
        }
        StackTraceElement caller = stackTrace[callerIdx];
        return caller;
    }

    public static String getCallerSimpleName() {
        String callerName = "";
        StackTraceElement caller = findCaller();
        if (caller == null) return callerName;

        callerName = caller.getClassName();
        callerName = callerName.substring(callerName.lastIndexOf(".") + 1);
        return callerName;
    }

    public static int indexOfCaller(StackTraceElement[] stackTrace, Class<?> clazz) {
        for (int idx = 1; idx < stackTrace.length; idx++) {
            String className = stackTrace[idx].getClassName();

            // skip frames that are followed by further logger frames
            if (clazz.equals(AuthLogger.class) && idx < (stackTrace.length - 1) &&
                    (stackTrace[idx + 1].getClassName().equals(AuthLogger.class.getName())
                            || stackTrace[idx + 1].getClassName().equals(CallerFinder.class.getName())))
                continue;
            if (className.equals(clazz.getName())) {
                return idx + 1;
            }
        }
        return -1;
    }
}
