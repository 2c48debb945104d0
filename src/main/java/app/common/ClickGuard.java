/*
 * Debounces clicks for each calling method. isDoubleClick builds a key from a stack frame's class
 * and method name and returns true when that key was last accepted 1000 ms ago or less.
 */
package app.common;

import android.util.LruCache;

/**
 *
 * 点击防护。根据调用位置防抖
 */

public class ClickGuard {

    public static LruCache<String, Long> recentClickTimes;
    public static synchronized boolean isDoubleClick() {
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Index 3 picks the frame the key is built from. Adding or removing a wrapper call between
        // the click handler and this method shifts which frame that is.
        StackTraceElement caller = stackTrace[3];
        String name = String.format("%s:%s", caller.getClassName(), caller.getMethodName());
        long now = System.currentTimeMillis();
        long lastClickTime = recentClickTimes.get(name) == null ? 0 : recentClickTimes.get(name);

        long delta = now - lastClickTime;

        Logger.verbose("doubleClick time:%s. name:%s", delta, name);

        // Only a gap over 1000 ms records the new time, so a burst is measured against the last
        // accepted click. For example, clicks at 0, 600 and 1100 ms give false, true and false
        // (1100 - 0 > 1000).
        if (delta > 1000) {
            recentClickTimes.put(name, now);
            return false;
        }
        return true;
    }

    static {
        // Only the 5 most recently used keys are kept. A sixth key evicts the oldest one, which
        // then counts as never clicked.
        recentClickTimes = new LruCache<>(5);
    }
}
