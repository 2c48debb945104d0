package app.logging2;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.quaralia.app.crash.CrashActivity;

import app.crash.CrashCollector;
import app.recall.StoragePaths;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The process's uncaught-exception handler: appends the crash (time, thread, device, stack trace) to the
 * crash log under the log directory, leaves it as a file of its own where CrashCollector lists Java
 * crashes (the next start uploads it), opens the crash screen (CrashActivity) with the stack trace, then
 * hands the exception on to the handler that was installed before it, so the process still ends as it
 * would have.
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
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        try {
            String entry = "---- " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                    + " thread=" + thread.getName()
                    + " process=" + (context != null ? context.getPackageName() : "")
                    + " device=" + Build.MANUFACTURER + " " + Build.MODEL + " sdk=" + Build.VERSION.SDK_INT
                    + System.lineSeparator() + trace;
            write(new File(CrashCollector.getInstance().getCrashDir("java"), System.currentTimeMillis() + ".log"), entry, false);
            write(new File(getCrashLogPath()), entry, true);
        } catch (Throwable ignored) {
            // Writing the log must not hide the crash itself.
        }
        try {
            // Started from outside any activity, so in a task of its own.
            context.startActivity(new Intent(context, CrashActivity.class).putExtra("extra_errors", trace.toString())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Throwable ignored) {
            // Nor must the crash screen.
        }
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }

    private static void write(File file, String text, boolean append) throws IOException {
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file, append)) {
            writer.write(text);
        }
    }
}
