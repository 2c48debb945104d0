package app.util.check;

public final class NullChecks {
    /**
     * 校验对象非空
     *
     * @param obj     对象
     * @param message message
     * @return obj
     */
    public static <T> T requireNonNull(T obj, String message) {
        // Throws with the caller's message when obj is null; otherwise returns obj unchanged, so
        // the check can be used inline.
        if (obj == null) throw new NullPointerException(message);
        return obj;
    }
}
