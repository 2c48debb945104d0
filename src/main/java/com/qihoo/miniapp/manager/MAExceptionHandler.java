/*
 * Records uncaught exceptions for mini apps. On a crash it gathers the host package version, a
 * dump of android.os.Build fields and the stack trace into one JSON object. It sends that object
 * as an error event for each id that MiniAppPageManager.getInsideAppIds returns, then hands the
 * crash to the handler that was the default at construction. Construction also chooses a log
 * directory (internal files when external storage is removed, external otherwise), publishes the
 * crash log path through static fields, and schedules removal of week-old files in that directory.
 */
package com.qihoo.miniapp.manager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;

import com.qihoo.miniapp.http.HttpManager;
import com.qihoo.miniapp.model.MiniAppConstant;
import com.qihoo.miniapp.qdas.MiniAppTrackerManager;
import com.qihoo.miniapp.utils.ContextHolder;
import com.qihoo.miniapp.utils.FileUtil;
import com.qihoo.miniapp.utils.KKFileCacheUtil;
import com.qihoo.miniapp.utils.log.LogFactory;

import io.reactivex.Observable;

import java.io.File;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class MAExceptionHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "KKExceptionHandler";
    /**
     * Captured once in the constructor; the finally block of uncaughtException delegates to it on
     * every crash.
     */
    public Thread.UncaughtExceptionHandler defaultUEH;
    public Context context;
    public int CURR_LOG_TYPE = SDCARD_TYPE;
    public String LOG_PATH_MEMORY_DIR;
    public String LOG_PATH_SDCARD_DIR;
    public String filename;
    public File file;
    public OutputStreamWriter writer;
    public String logServiceLogName = "cc.txt";
    public SimpleDateFormat myLogSdf = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    public SimpleDateFormat myLogFileSdf = new SimpleDateFormat(
            "yyyy-MM-dd-HH:mm:ss", Locale.getDefault());

    /**
     * Static so getLogPath can answer without an instance; each construction overwrites it, so it
     * names the file of the most recently built handler.
     */
    public static File fileLog;
    public static String CURR_INSTALL_LOG_NAME;

    public static final int MAX_CRASH_COUNT = 3;
    public static final long QUICK_CRASH_ELAPSE = 10 * 1000;
    public static final String DALVIK_XPOSED_CRASH = "Class ref in pre-verified class resolved to unexpected implementation";

    public static final int SDCARD_TYPE = 0;
    public static final int MEMORY_TYPE = 1;
    public static final int MEMORY_LOG_FILE_MAX_SIZE = 1024 * 4;

    public MAExceptionHandler(Context context) {
        this.context = context;
        // Must run before init(), because createLogDir builds the log path from this name. It
        // works here because field initializers, myLogFileSdf included, have already run. The
        // resulting name has the form minicrash<yyyy-MM-dd-HH:mm:ss>.txt.
        logServiceLogName = "minicrash" + myLogFileSdf.format(System.currentTimeMillis()) + ".txt";
        init();
        // Read after init(), so the handler that is default at this moment is the one crashes get
        // passed on to.
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
    }

    private void createLogDir() {
        if (CURR_LOG_TYPE == MEMORY_TYPE) {
            filename = LOG_PATH_MEMORY_DIR;
        } else {
            filename = LOG_PATH_SDCARD_DIR + File.separator;
        }
        file = new File(filename);
        if (!file.isDirectory()) {
            if (!file.mkdirs()) {
                file.mkdirs();
            }
        }

        CURR_INSTALL_LOG_NAME = filename + File.separator + logServiceLogName;
        fileLog = new File(CURR_INSTALL_LOG_NAME);
    }

    private void init() {
        LOG_PATH_MEMORY_DIR = context.getFilesDir().getAbsolutePath()
                + File.separator + "mini_app" + File.separator + "log";
        LOG_PATH_SDCARD_DIR = MiniAppConstant.EXTERNAL_ROOT_PATH + "log" + File.separator;

        KKFileCacheUtil.createProtect(LOG_PATH_MEMORY_DIR);
        KKFileCacheUtil.createProtect(LOG_PATH_SDCARD_DIR);

        // Set before createLogDir, which reads CURR_LOG_TYPE to pick one of the two directories.
        this.CURR_LOG_TYPE = getCurrLogType();
        createLogDir();
        try {
            deleteOlder();
        } catch (Exception e) {
            LogFactory.w("deleteOlder", e.toString());
        }
    }

    @SuppressLint("CheckResult")
    private void deleteOlder() {
        File cacheFile = null;
        try {
            cacheFile = new File(fileLog.getParent());
            // Fires once, ten seconds later on the IO scheduler, so construction does not wait on
            // the disk listing; the directory is re-read from the static fileLog at that time.
            Observable.timer(10, TimeUnit.SECONDS)
                    .subscribeOn(HttpManager.getIOScheduler())
                    .map(aLong -> {
                        return new File(fileLog.getParent()).listFiles();
                    })
                    .flatMap(files -> {
                        // listFiles gives null for a missing or unreadable directory; that and an
                        // empty listing both end the stream with nothing deleted.
                        if (files != null && files.length > 0) {
                            return Observable.fromArray(files);
                        }
                        return Observable.empty();
                    }).filter(file -> {
                if (file == null) {
                    return false;
                }
                //crash日志最多保留7天
                long lastModify = file.lastModified();
                // Example: an entry last modified eight days ago has an age above 604,800,000 ms
                // (seven days) and is deleted; one modified six days ago is kept.
                boolean expired = System.currentTimeMillis() - lastModify > TimeUnit.DAYS.toMillis(7);
                return expired;
            }).subscribe(file -> {
                LogFactory.d(TAG, " delete log path" + file.getAbsolutePath());
                FileUtil.delete(file.getAbsolutePath());
                LogFactory.d(TAG, " delete log success");
            }, throwable -> {
                LogFactory.e("delete older log failure", throwable.toString());
            });
        } catch (Exception e) {
            LogFactory.e("delete older log failure ", e.toString());
        }
    }

    public int getCurrLogType() {
        String status = Environment.getExternalStorageState();
        // Only MEDIA_REMOVED selects internal storage; every other state, unmounted or read-only
        // included, keeps the external directory.
        return status.equals(Environment.MEDIA_REMOVED) ? MEMORY_TYPE
                : SDCARD_TYPE;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        final String versionInfo = getVersionInfo();
        final String mobileInfo = getMobileInfo();
        final String errorInfo = getErrorInfo(e);
        e.printStackTrace();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceType", mobileInfo);
            jsonObject.put("platForm", versionInfo);
            jsonObject.put("errorInfo", errorInfo);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // Every open mini app gets the same JSON text; with none open nothing is reported, but the
        // crash is still passed on.
        for (String appId : MiniAppPageManager.getInstance().getInsideAppIds()) {
            MiniAppTrackerManager.getInstance().onErrorEvent(appId, jsonObject.toString());
        }

        try {
            // The pause comes before delegating, and the finally block delegates even if the sleep
            // is interrupted.
            Thread.sleep(500);
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            LogFactory.e(TAG, "uncaughtException");
            defaultUEH.uncaughtException(t, e);
        }
    }

    /**
     * Uses ContextHolder.context rather than an instance field so it can be static; any failure
     * yields the fixed fallback text.
     */
    public static String getVersionInfo() {
        try {
            PackageInfo pi = ContextHolder.context.getPackageManager()
                    .getPackageInfo(ContextHolder.context.getPackageName(), 0);
            return " Version:" + pi.versionName + " Build:" + pi.versionCode;
        } catch (Exception e) {
            LogFactory.e(TAG, "load VersionInfo error");
        }
        return "版本号未知";
    }

    public static String getMobileInfo() {
        StringBuffer sb = new StringBuffer();
        // 利用反射获取 Build 的所有属性
        Field[] fields = Build.class.getDeclaredFields();
        // 遍历字段
        try {
            for (Field field : fields) {
                field.setAccessible(true);
                String name = field.getName();
                String value = field.get(null).toString();
                StringBuffer tempBuffer = new StringBuffer();
                tempBuffer.append(name + "=" + value);
                // The size check runs before appending, so the text can exceed 512 bytes by one
                // entry; after that, later fields are skipped while the loop goes on. A field
                // whose value is null throws, and the catch returns what was gathered so far.
                if ((sb.toString().getBytes().length < 512)) {
                    sb.append(tempBuffer);
                    sb.append("\n");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static String getErrorInfo(Throwable e) {
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        e.printStackTrace(printWriter);
        printWriter.close();
        String result = writer.toString();
        return result;
    }

    public static String getLogPath() {
        // Null until a handler has been constructed.
        return (fileLog != null) ? fileLog.getAbsolutePath() : null;
    }
}
