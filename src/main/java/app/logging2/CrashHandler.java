package app.logging2;

import android.content.Context;
import android.os.Build;

import app.recall.StoragePaths;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The process's uncaught-exception handler: appends the crash (time, thread, device, stack trace) to the
 * crash log under the log directory, then hands the exception on to the handler that was installed
 * before it, so the process still ends as it would have.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler previous;
    private final Context context;

    public CrashHandler(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        this.previous = current instanceof CrashHandler ? ((CrashHandler) current).previous : current;
    }

    public static String getCrashLogPath() {
        return StoragePaths.logDir + "crash.log";
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            File file = new File(getCrashLogPath());
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            try (PrintWriter writer = new PrintWriter(new FileWriter(file, true))) {
                writer.println("---- " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                        + " thread=" + thread.getName()
                        + " process=" + (context != null ? context.getPackageName() : "")
                        + " device=" + Build.MANUFACTURER + " " + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT);
                ex.printStackTrace(writer);
            }
        } catch (Throwable ignored) {
            // Writing the log must not hide the crash itself.
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
