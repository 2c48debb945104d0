/*
 * Logs startup timing through Timber under one fixed tag, and only when AppContext reports a
 * debuggable build. start stamps both the run start and the last-lap mark. Each logLap logs the
 * milliseconds since the previous lap and then moves the lap mark. logEnd logs the milliseconds
 * since start and clears both marks, so the next start begins a fresh run. Every message passes
 * through LogFormatter before it is logged.
 */
package app.launch;

import app.common.AppContext;
import app.log.LogFormatter;

import timber.log.Timber;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Startup timing log that does nothing unless the app is debuggable. State is static, so all
 * callers share one timing run; the methods are static and may also be called through INSTANCE.
 */
public final class PerfTimer {
    @NotNull
    public static final String TAG = "TAG_INITTIME";
    @NotNull
    public static final PerfTimer INSTANCE = new PerfTimer();
    @Nullable
    public static Long startTime;
    @Nullable
    public static Long lastTime;


    public static void start(@NotNull String tag) {
        if (AppContext.isDebuggable()) {
            startTime = System.currentTimeMillis();
            lastTime = System.currentTimeMillis();
            Timber.tag(TAG).d(LogFormatter.INSTANCE.encode(tag));
        }
    }


    /**
     * If no lap mark exists yet, because start was never called or logEnd has run, the message
     * carries the raw epoch time in place of an elapsed value. A missing startTime is set here so
     * that a later logEnd measures from this first lap. Example: start at 1000 ms and a lap at
     * 1250 ms logs the tag, a separator and 250.
     */
    public static void logLap(@NotNull String tag) {
        String message;
        if (AppContext.isDebuggable()) {
            if (startTime == null) {
                startTime = System.currentTimeMillis();
            }
            Long last = lastTime;
            if (last == null) {
                message = null;
            } else {
                long currentTimeMillis = System.currentTimeMillis() - last;
                message = tag + (char)65306 + currentTimeMillis;
            }
            if (message == null) {
                message = tag + (char)65306 + System.currentTimeMillis();
            }
            Timber.tag(TAG).d(LogFormatter.INSTANCE.encode(message));
            lastTime = System.currentTimeMillis();
        }
    }


    /**
     * Without a prior start or lap, the message falls back to the raw epoch time. Clearing both
     * marks afterwards means a following logLap with no start again logs raw time.
     */
    public static void logEnd(@NotNull String tag) {
        String message;
        if (AppContext.isDebuggable()) {
            Long start = startTime;
            if (start == null) {
                message = null;
            } else {
                long currentTimeMillis = System.currentTimeMillis() - start;
                message = tag + "，总耗时：" + currentTimeMillis;
            }
            if (message == null) {
                message = tag + (char)65306 + System.currentTimeMillis();
            }
            Timber.tag(TAG).d(LogFormatter.INSTANCE.encode(message));
            startTime = null;
            lastTime = null;
        }
    }
}
