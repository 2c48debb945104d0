package app.log;

/**
 * 日志标签
 */
public final class LogTags2 {
    private LogTags2() {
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
