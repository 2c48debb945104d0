/*
 * Static logging facility for one Android process. Each log call takes the caller's class, method
 * and line from the stack, puts them before the message and hands level, tag and text to a native
 * method, ignoring anything that method throws. init must run first: it records the pid, process
 * and package names, puts CrashHandler in front of an existing default handler, builds the
 * per-package process and crash directories on external storage, restores both levels from
 * SharedPreferences and passes paths and levels to native code. packLogs zips crash files, process
 * logs, a fresh logcat dump, device and network details, and the upload methods post that archive
 * and read an issue id from the JSON reply.
 */
package com.garsadex.bugreport.logger;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.garsadex.ssl.service.https.FileInfo;
import com.garsadex.ssl.service.https.HttpRequest;
import com.garsadex.ssl.service.https.SFException;
import com.garsadex.ssl.service.setting.SettingManager;
import com.garsadex.ssl.service.setting.SystemConfiguration;
import com.garsadex.ssl.service.utils.IOUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

/**
 * 日志接口，日志通过JNI写入每个进程的日志文件，并负责crash日志的保存、日志的打包与上传。
 */
public class Log {
    /**
     * 5 * 1024 * 1024 = 5242880 bytes.
     */
    public final static long MAX_FILE_LENGTH = 5 * 1024 * 1024;
    /**
     * Levels 2 to 7 use the numbers android.util.Log uses for VERBOSE through ERROR.
     * updateLogLevel and updateWriteLogLevel clamp to this range.
     */
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int FATAL = 7;
    /**
     * init sets these three fields; the pid stays -1 until then. The process name is also used in
     * crash file names and in the prefixes that prune old crash files.
     */
    public static String mPackageName;
    public static String mProcessName;
    public static int mProcessPid = -1;
    /**
     * The level methods pass these strings to logStringFormat as its type argument.
     */
    public final static String LOG_VERBOS_STR = "VERBOS";
    public final static String LOG_DEBUG_STR = "DEBUG";
    public final static String LOG_INFO_STR = "INFO";
    public final static String LOG_WARN_STR = "WARN";
    public final static String LOG_ERROR_STR = "ERROR";
    public final static String LOG_ERROR_FATAL = "FATAL";
    /**
     * These defaults hold only until init or the update methods replace them. The native side gets
     * its own copy through setLogLevel and setWriteFileLevel, so a new value must be passed there
     * as well as stored here.
     */
    public static int mPrintLogLevel = Log.INFO;
    public static int mWriteLogLevel = Log.VERBOSE;
    /**
     * PREF_SHARED_LOG names the SharedPreferences file; the two keys under it hold the print level
     * and the write level.
     */
    public final static String PREF_LOG_LEVEL = "Log.Last.Level";
    public final static String PREF_WRITE_LOG_LEVEL = "Log.Last.Write.Level";
    public final static String PREF_SHARED_LOG = "Log.Level";
    public final static String TAG = "Log";
    /**
     * Both formats use fixed-width digit fields. Crash file names built with
     * mDateFormatForFileName therefore sort by string in time order, which
     * deleteExtraCrashLogOrDmp relies on.
     */
    public static SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    public static SimpleDateFormat mDateFormatForFileName = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA);
    /**
     * Layout under external storage: ALLPROCESS_LOG_ROOT_DIR, then the package name, then
     * PROCESS_LOG_DIR or CRASH_LOG_DIR. The VPN info and flux files sit directly in the shared
     * root, outside the package folder.
     */
    public final static String ALLPROCESS_LOG_ROOT_DIR = "/garsadex/sdklog/";
    public final static String PROCESS_LOG_DIR = "/process/";
    public final static String CRASH_LOG_DIR = "/crash/";
    /**
     * These stay null until init reaches the mounted-storage branch. They end with '/', so file
     * names are appended to them with no separator.
     */
    public static String mProcessLogDir = null;
    public static String mCrashLogDir = null;
    public static String mLogRootDir = null;
    /**
     * Set only at the very end of init, which also means an init that returned early for unmounted
     * storage can be called again.
     */
    public static boolean mIsInit = false;
    /**
     * The default handler found at init. CrashHandler chains to it after writing the crash file.
     */
    public static Thread.UncaughtExceptionHandler mOriHandler = null;
    // VPN信息保存文件
    public final static String VPN_INFO_FILE_NAME = "vpninfo.txt";
    // 设备信息保存文件
    public final static String DEVICE_INFO_FILE_NAME = "deviceinfo.txt";
    // 流量统计信息保存文件
    public final static String VPN_FLUX_FILE_NAME = "vpnflux.txt";
    /**
     * 256 * 1024 = 262144 bytes. It caps logcat.log in zipLogs and is the total split among
     * process files in copyProcessInfo2Logcat.
     */
    public final static int MAX_LOGCAT_LENGTH = 256 * 1024;
    public final static String ACTION_UPDATE_LOG_LEVEL = "com.garsadex.logger.action.UpdateLevel";
    public final static String NOTIFY_LOG_LEVEL = "Log.Notify.Level";
    /**
     * init prunes crash files to the newest 10 ".log" and the newest 5 ".dmp" for this process.
     */
    public final static int MAX_JAVA_CRASH_FILES = 10;
    public final static int MAX_NATIVE_CRASH_FILES = 5;
    /**
     * 25 * 1024 = 25600 bytes. A crash file is cut down to this many bytes from its end.
     */
    public final static int MAX_CRASH_FILE_LENGTH = 25 * 1024;
    // 日志压缩包文件名
    public final static String ZIP_LOG_NAME = "SFSDK_ANDROID_%s.log.zip";
    // 上传日志的地址
    public final static String URL_EASYAPP_REPORT = "https://update1.vendor.example/sslupdate/easyapp_report.php";
    public static String LINE_SEPARATOR = "\n";

    // 本地接口
    public native static void nativeLog(int level, String tag, String msg);

    public native static void flushLog();

    /**
     * init calls this with the process log path and 0 for maxFileLen.
     */
    public native static boolean initLogFile(String filePath, int maxFileLen);

    public native static boolean initVpnInfoFile(String vpnInfoFilePath);

    /**
     * Takes the flux file path in the shared root plus the package name.
     */
    public native static boolean initVpnFluxFile(String vpnFluxFilePath, String packageName);

    public native static void nWriteVpnInfo(String type, String content);

    /**
     * 保存vpn信息到文件中
     *
     * @param type    信息类型
     * @param content 具体信息
     */
    public static void saveVpnInfo(String type, String content) {
        // Goes straight to native code with no init check, so it depends on initVpnInfoFile having
        // been called already.
        nWriteVpnInfo(type, content);
    }

    /**
     * setLogLevel gets the print threshold and setWriteFileLevel the file threshold; the Java
     * fields mirror them.
     */
    public native static void setLogLevel(int level);

    public native static void setWriteFileLevel(int level);

    /**
     * 初始化Log系统
     * <pre>
     * 创建进程日志目录和crash日志目录，初始化进程日志文件、VPN信息文件和流量统计文件，
     * 并安装crash处理器
     * </pre>
     *
     * @param context
     */
    public static void init(Context context) {
        // 防止初始化两次
        if (mIsInit) {
            // A second call returns here. Because mIsInit is set only at the end, a call that left
            // early for unmounted storage can run again.
            return;
        }

        // The pid and names come first, because the handler, the file names and the crash-file
        // pruning below all use mProcessName.
        mProcessPid = android.os.Process.myPid();
        // getProcessName returns null when the pid is not in the running list. The replace below
        // then throws, the catch at the end swallows it, and init still marks itself finished.
        mProcessName = getProcessName(context);
        mPackageName = context.getPackageName();

        // CrashHandler is installed only when a default handler already exists and is not a
        // CrashHandler. That check stops it chaining to itself, and when no default handler is set
        // none is installed here.
        Thread.UncaughtExceptionHandler curHandle = Thread.getDefaultUncaughtExceptionHandler();
        if (curHandle != null && !(curHandle instanceof CrashHandler)) {
            mOriHandler = curHandle;
            info(TAG, "handler:" + curHandle + " " + curHandle.getClass().getName());
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        }

        // LINE_SEPARATOR is set before the storage check, so it holds the system value even when
        // init returns early.
        LINE_SEPARATOR = System.getProperty("line.separator");
        // Without mounted external storage every directory field stays null and mIsInit stays
        // false, so the pack and zip methods throw through checkInitStatus.
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            error(TAG, "no sdcard.");
            return;
        }
        try {
            // Colons in process names such as "com.app:push" become '-', giving the file
            // "com.app-push.log". The crash-file names use the same mapping.
            String subProcessName = mProcessName.replace(':', '-');
            String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
            String rootLogDir = sdcard + ALLPROCESS_LOG_ROOT_DIR;
            mLogRootDir = rootLogDir + mPackageName;
            mProcessLogDir = mLogRootDir + PROCESS_LOG_DIR;
            mCrashLogDir = mLogRootDir + CRASH_LOG_DIR;
            // The process log goes inside the package's process directory. The VPN info and flux
            // files go in the shared root above the package folder.
            String mProcessLog = mProcessLogDir + subProcessName + ".log";
            String mVpnInfotFile = rootLogDir + VPN_INFO_FILE_NAME;
            String mVpnFluxFile = rootLogDir + VPN_FLUX_FILE_NAME;

            // Both directories are created before the native side is given paths inside them.
            // createDir failures are only logged, so the native calls still run.
            createDir(mProcessLogDir);
            createDir(mCrashLogDir);
            // subProcessName already has no colons, so this only changes colons left elsewhere in
            // the path.
            mProcessLog = mProcessLog.replace(':', '_');

            // Saved levels are read before the native file is opened, so the native side gets the
            // restored thresholds right after it is set up.
            mPrintLogLevel = getLogLevel(context);
            mWriteLogLevel = getWriteLogLevel(context);

            initLogFile(mProcessLog, 0);
            initVpnFluxFile(mVpnFluxFile, mPackageName);
            initVpnInfoFile(mVpnInfotFile);

            setLogLevel(mPrintLogLevel);
            setWriteFileLevel(mWriteLogLevel);
            // Pruning happens at startup, not during a crash, so the directory can grow past the
            // limits until the next launch.
            deleteExtraCrashLog();
            deleteExtraCrashDmp();
            // Writes the device info file into the process directory only if it is not already
            // there.
            saveDeviceInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        info(TAG, "log init finish");
        mIsInit = true;
    }

    /**
     * 从context里获取存储的log等级
     *
     * @param context
     * @return
     */
    public static int getLogLevel(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_SHARED_LOG, Context.MODE_PRIVATE);
        // When the key is missing the default is INFO, the same as the field's starting value.
        if (!pref.contains(PREF_LOG_LEVEL)) {
            return Log.INFO;
        }
        return pref.getInt(PREF_LOG_LEVEL, Log.INFO);
    }

    /**
     * Reads the file-write threshold from the same preferences file, defaulting to VERBOSE, so all
     * levels are written when nothing is stored.
     */
    public static int getWriteLogLevel(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREF_SHARED_LOG, Context.MODE_PRIVATE);
        if (!pref.contains(PREF_WRITE_LOG_LEVEL)) {
            return Log.VERBOSE;
        }
        return pref.getInt(PREF_WRITE_LOG_LEVEL, Log.VERBOSE);
    }

    /**
     * Returns true when the directory already exists or mkdirs succeeds. It returns false when the
     * path is a regular file or creation fails, and exceptions are printed, not thrown.
     */
    public static boolean createDir(String dir) {
        boolean success = false;
        info(TAG, "createdir path:" + dir);
        File dirFile = new File(dir);
        try {
            if (!dirFile.exists()) {
                error(TAG, "file " + dir + " not exist.");
                success = dirFile.mkdirs();
                if (!success) {
                    // Four arguments choose the varargs overload, so dir fills the %s.
                    error(TAG, "mkdirs %s failed.", dir);
                }
            } else {
                if (!dirFile.isDirectory()) {
                    error(TAG, "file already exist.but not directory.");
                } else {
                    success = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }

    /**
     * 将文件截断为最后limitSize字节的内容
     *
     * @param dir       路径
     * @param fileName  文件名
     * @param limitSize 限制大小
     * @throws IOException
     */
    public static void cropFileSize(String dir, String fileName, int limitSize) throws IOException {
        // The file is moved to a tmp_<millis> name, a new empty file takes its old name, the tail
        // is copied in and the temp file is deleted. For example, a 30000-byte file with a 25600
        // limit is read from offset 4400, keeping bytes 4400 to 29999.
        String filePath = dir + "/" + fileName;
        File file = new File(filePath);
        long len = file.length();
        // A file at or under the limit is left as it is. A missing file has length 0 and also
        // returns here.
        if (len <= limitSize) {
            return;
        }
        String tarFile = dir + "/tmp_" + System.currentTimeMillis();
        File tmpFile = new File(tarFile);
        file.renameTo(tmpFile);
        File out = new File(filePath);
        if (!out.exists()) {
            out.createNewFile();
        }
        byte[] buffer = new byte[1024];
        RandomAccessFile in = new RandomAccessFile(tarFile, "r");
        FileOutputStream os = null;
        try {
            long seekPos = in.length() - limitSize;
            // seekPos cannot be negative here because the length check above already passed; the
            // clamp is only a guard.
            if (seekPos < 0) {
                seekPos = 0;
            }
            in.seek(seekPos);
            int readLen = -1;
            os = new FileOutputStream(out);
            while ((readLen = in.read(buffer)) != -1) {
                os.write(buffer, 0, readLen);
            }
            os.flush();
        } finally {
            closeOutputStream(os);
            in.close();
        }
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
    }

    /**
     * Builds "[SimpleClass:method:line] msg", cutting the class name after its last '.', so a
     * nested class keeps its "Outer$Inner" form. The date, type and tag are not part of the
     * returned text.
     */
    public static String logStringFormat(String type, String tag, String msg, StackTraceElement stack) {
        String date = mDateFormat.format(new Date());
        String className = stack.getClassName();
        className = className.substring(className.lastIndexOf('.') + 1);
        String methodName = stack.getMethodName();
        int lineNumber = stack.getLineNumber();
        String ret = String.format(Locale.CHINA, "[%s:%s:%d] %s", className, methodName, lineNumber, msg);
        return ret;
    }

    /**
     * Catching Throwable also catches errors from a native library that has not been loaded, so a
     * logging call never throws into its caller from this step.
     */
    public static void safeNativeLog(int level, String tag, String msg) {
        try {
            nativeLog(level, tag, msg);
        } catch (Throwable e) {
        }
    }

    public static void debug(String tag, String msg) {
        // Index 0 of the new stack is this method, so index 1 is the code that called debug, and
        // that is what the location prefix shows.
        StackTraceElement stack = new Throwable().getStackTrace()[1];
        msg = logStringFormat(LOG_DEBUG_STR, tag, msg, stack);
        safeNativeLog(DEBUG, tag, msg);
    }

    public static void debug(String tag, String format, Object... args) {
        StackTraceElement stack = new Throwable().getStackTrace()[1];
        // String.format runs before safeNativeLog, so a bad format string throws an
        // IllegalFormatException to the caller instead of being swallowed.
        String msg = String.format(format, args);
        msg = logStringFormat(LOG_DEBUG_STR, tag, msg, stack);
        safeNativeLog(DEBUG, tag, msg);
    }

    public static void debug(String tag, String format, Throwable t) {
        StackTraceElement stack = new Throwable().getStackTrace()[1];
        // Adds the full printed stack trace, or "unknown exception" when t is null, straight after
        // the message text with no separator.
        format = format + getExceptionContent(t);
        format = logStringFormat(LOG_DEBUG_STR, tag, format, stack);
        safeNativeLog(DEBUG, tag, format);
    }

    public static void error(String tag, String msg) {
        // The error, info and warn overloads below follow the same three shapes as debug and
        // differ only in the level they pass to native code.
        StackTraceElement stack = new Throwable().getStackTrace()[1];
        msg = logStringFormat(LOG_ERROR_STR, tag, msg, stack);
        safeNativeLog(ERROR, tag, msg);
    }

    public static void error(String tag, String format, Object... args) {
        StackTraceElement stack = new Throwable().getStackTrace()[1];
        String msg = String.format(format, args);
        msg = logStringFormat(LOG_ERROR_STR, tag, msg, stack);
        safeNativeLog(ERROR, tag, msg);
    }

    public static void error(String tag, String format, Throwable t) {
        StackTraceElement stack = new Throwable().getStackTrace()[1];
        format = format + getExceptionContent(t);
        format = logStringFormat(LOG_ERROR_STR, tag, format, stack);
        safeNativeLog(ERROR, tag, format);
    }

    public static void info(String tag, String msg) {
        StackTraceElement stack = new Throwable().getStackTrace()[1];
        msg = logStringFormat(LOG_INFO_STR, tag, msg, stack);
        safeNativeLog(INFO, tag, msg);
    }

    public static void info(String tag, String format, Object... args) {
        StackTraceElement stack = new Throwable().getStackTrace()[1];
        String msg = String.format(format, args);
        msg = logStringFormat(LOG_INFO_STR, tag, msg, stack);
        safeNativeLog(INFO, tag, msg);
    }

    public static void info(String tag, String format, Throwable t) {
        StackTraceElement stack = new Throwable().getStackTrace()[1];
        format = format + getExceptionContent(t);
        format = logStringFormat(LOG_INFO_STR, tag, format, stack);
        safeNativeLog(INFO, tag, format);
    }

    public static void warn(String tag, String msg) {
        StackTraceElement stack = new Throwable().getStackTrace()[1];
        msg = logStringFormat(LOG_WARN_STR, tag, msg, stack);
        safeNativeLog(WARN, tag, msg);
    }

    public static void warn(String tag, String format, Object... args) {
        StackTraceElement stack = new Throwable().getStackTrace()[1];
        String msg = String.format(format, args);
        msg = logStringFormat(LOG_WARN_STR, tag, msg, stack);
        safeNativeLog(WARN, tag, msg);
    }

    public static void warn(String tag, String format, Throwable t) {
        StackTraceElement stack = new Throwable().getStackTrace()[1];
        format = format + getExceptionContent(t);
        format = logStringFormat(LOG_WARN_STR, tag, format, stack);
        safeNativeLog(WARN, tag, format);
    }

    /**
     * Appends to dest a header of CRLF, the source file name and CRLF, then the last length bytes
     * of betweenFile. For example, a 100000-byte file with length 65536 is read from offset 34464.
     * Failures are logged, not thrown.
     */
    public static void copyContentFile2File(String dest, File betweenFile, int length) {
        RandomAccessFile in = null;
        FileOutputStream os = null;
        try {
            in = new RandomAccessFile(betweenFile.getAbsolutePath(), "r");
            long seekPos = in.length() - length;
            seekPos = seekPos < 0 ? 0 : seekPos;
            in.seek(seekPos);
            byte[] buffer = new byte[1024];
            int readLen = -1;
            // Append mode lets several source files build up in one dest file, one call after
            // another.
            os = new FileOutputStream(dest, true);
            String contentHead = "\r\n" + betweenFile.getName() + "\r\n";
            os.write(contentHead.getBytes());
            while ((readLen = in.read(buffer)) != -1) {
                os.write(buffer, 0, readLen);
            }
            os.flush();
        } catch (Exception e) {
            error(TAG, "readUpdateContentFromFile failed. ", e);
        } finally {
            closeOutputStream(os);
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null stream is ignored and a failed close is only printed.
     */
    public static void closeOutputStream(OutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void closeZipStream(ZipOutputStream zipStream) {
        if (zipStream != null) {
            try {
                // finish writes the zip's central directory before close. Without a finished zip
                // the archive cannot be read.
                zipStream.finish();
                zipStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Guards the pack, zip and copy methods. It throws IllegalStateException until init has
     * finished with storage mounted.
     */
    public static void checkInitStatus() throws Exception {
        if (!mIsInit) {
            throw new IllegalStateException("The Log must be init first.");
        }
    }

    /**
     * 获取异常的堆栈信息
     */
    public static String getExceptionContent(Throwable t) {
        if (t == null) {
            return "unknown exception";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printer = new PrintWriter(writer);
        t.printStackTrace(printer);
        printer.flush();
        return writer.toString();
    }

    /**
     * Returns 0 for a missing file.
     */
    public static long getFileSize(String path) throws Exception {
        File file = new File(path);
        long fileSize = 0;
        FileInputStream fis = null;
        if (file.exists()) {
            fis = new FileInputStream(file);
            fileSize = fis.available();
            fis.close();
        }
        return fileSize;
    }

    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Walks the running app processes for this pid and returns null if it is not listed.
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * 将设备信息保存到进程日志目录下的文件中
     */
    public static void saveDeviceInfo() {
        File deviceInfoFile = new File(mProcessLogDir + DEVICE_INFO_FILE_NAME);
        // Written only when the file is absent, so the first launch's content stays and is not
        // updated later. The file sits in the process directory, which packLogs zips.
        if (!deviceInfoFile.exists()) {
            OutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(deviceInfoFile);
                fileOutputStream.write(getDeviceInfo().getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeOutputStream(fileOutputStream);
            }
        }
    }

    /**
     * Six lines: OS release and build, API level, manufacturer, model, product, build ID, and
     * board with CPU ABI.
     */
    public static String getDeviceInfo() {
        StringBuilder physicalInfo = new StringBuilder();
        physicalInfo.append(String.format("Android version: %s(%s), API: %d\n", Build.VERSION.RELEASE,
                Build.VERSION.INCREMENTAL, Build.VERSION.SDK_INT));
        physicalInfo.append(String.format("Manufacturer:    %s\n", Build.MANUFACTURER));
        physicalInfo.append(String.format("Model:           %s\n", Build.MODEL));
        physicalInfo.append(String.format("Product:         %s\n", Build.PRODUCT));
        physicalInfo.append(String.format("ID:              %s\n", Build.ID));
        physicalInfo.append(String.format("Board/CPU:       %s/%s\n", Build.BOARD, Build.CPU_ABI));
        return physicalInfo.toString();
    }

    public static String getmProcessName() {
        return mProcessName;
    }

    public static String getmCrashLogDir() {
        return mCrashLogDir;
    }

    /**
     * Makes a new formatter on each call and returns the time to the millisecond with a fixed
     * prefix.
     */
    public static String getTimestamp() {
        return " Timestamp----" + new SimpleDateFormat("HH:mm:ss.SSS").format(new Date());
    }

    /**
     * The private constructor means only code inside Log, namely init, can create and install it.
     */
    public static class CrashHandler implements Thread.UncaughtExceptionHandler {
        private CrashHandler() {
        }

        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // The crash goes into the process log through native code before anything is written
            // to the crash directory.
            error(TAG, mProcessName + "has crashed. \n", ex);
            if (!Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // With no mounted storage it only chains to the earlier handler. This branch does
                // not call System.exit.
                execOriginalCrashHandler(thread, ex);
                return;
            }
            // flushLog runs before the crash file is written and again before each System.exit
            // below.
            flushLog();
            BufferedWriter output = null;
            try {
                // The two "-" pieces produce "--" before the timestamp, and deleteExtraCrashLog's
                // prefix needs exactly that. For process "com.app:push" names start with
                // "crash-com.app-push--".
                String crashFileName = "crash" + "-" + mProcessName.replace(':', '-') + "-" + "-"
                        + mDateFormatForFileName.format(new Date()) + ".log";

                final String outFileName = mCrashLogDir + crashFileName;
                // First tries a full logcat dump into the crash file; if that leaves no non-empty
                // file, it writes the exception's stack trace instead.
                boolean writeCrashSuccess = writeCrashLog(mCrashLogDir, crashFileName);

                if (!writeCrashSuccess) {
                    warn(TAG, "writeCrashLog failed.");
                    File out = new File(outFileName);
                    if (!out.exists()) {
                        boolean success = out.createNewFile();
                        if (!success) {
                            error(TAG, "file " + out.getAbsolutePath() + " create failed.");
                            execOriginalCrashHandler(thread, ex);
                            flushLog();
                            // When the fallback file cannot be created, it chains, flushes and
                            // exits without trimming.
                            System.exit(-1);
                            return;
                        }
                    }
                    try {
                        output = new BufferedWriter(new FileWriter(out));
                        output.write(getExceptionContent(ex));
                        output.flush();
                        info(TAG, "output.write");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                //截断文件
                cropFileSize(mCrashLogDir, crashFileName, MAX_CRASH_FILE_LENGTH);
                execOriginalCrashHandler(thread, ex);
                flushLog();
                // Runs only if the earlier handler returned, so the process always ends here.
                System.exit(-1);
            } catch (Exception e) {
                error(TAG, "uncaughtException. ", e);
                execOriginalCrashHandler(thread, ex);
                flushLog();
                System.exit(-1);
            } finally {
                if (output != null) {
                    try {
                        output.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void execOriginalCrashHandler(Thread thread, Throwable ex) {
        // No-op when init found no earlier handler.
        if (mOriHandler != null) {
            mOriHandler.uncaughtException(thread, ex);
        }
    }

    /**
     * 将logcat输出写入crash日志文件
     *
     * @param crashDir crash日志目录
     * @param fileName 文件名
     */
    public static boolean writeCrashLog(String crashDir, String fileName) {
        boolean success = false;
        // mCrashLogDir already ends with '/', so the path has "//", which resolves to the same
        // file.
        String outFileName = crashDir + "/" + fileName;
        success = writeLogcat(outFileName);
        return success;
    }

    public static boolean writeLogcat(String fileName) {
        boolean success = false;
        File file = null;
        Process logcatProc = null;
        try {
            file = new File(fileName);
            // The old file is deleted first so a stale dump from an earlier call cannot count as
            // success below.
            if (file.exists()) {
                file.delete();
            }
            // "-d" dumps the current buffer and exits, "-v threadtime" adds thread and time
            // columns, and "-f" writes to the file rather than stdout. waitFor blocks until the
            // dump finishes.
            String[] cmd = new String[]{"logcat", "-d", "-v",
                    "threadtime", "-f", fileName};
            logcatProc = Runtime.getRuntime().exec(cmd);
            logcatProc.waitFor();
        } catch (Exception e) {
            error(TAG, "writeLogcat failed.", e);
        } finally {
            if (logcatProc != null) {
                logcatProc.destroy();
            }
        }
        file = new File(fileName);
        // Success depends only on a non-empty file existing afterwards, whatever the exit status
        // or any exception above.
        if (file.exists() && file.length() > 0) {
            success = true;
        }
        return success;
    }

    /**
     * 删除crash日志目录中以filePrefix开头、fileSuffix结尾的多余文件<br/>
     * 按文件名（包含日期时间）排序，只保留最新的maxCrashLogNum个
     *
     * @param filePrefix
     * @param fileSuffix
     * @param maxCrashLogNum
     */
    public static void deleteExtraCrashLogOrDmp(
            String filePrefix,
            String fileSuffix,
            int maxCrashLogNum) {
        // An empty prefix or suffix would match too widely, so such calls are refused here.
        if (TextUtils.isEmpty(filePrefix) || TextUtils.isEmpty(fileSuffix)) {
            error(TAG, "args is null.");
            return;
        }
        File dirFile = new File(mCrashLogDir);
        // A missing crash directory, or a null mCrashLogDir before init, makes a File that is not
        // a directory, so the method returns.
        if (!dirFile.isDirectory()) {
            return;
        }
        String[] filenames = dirFile.list();
        if (filenames == null || filenames.length < 1) {
            info(TAG, "filenames is empty.");
            return;
        }
        List<String> filenameList = new ArrayList<String>();
        for (String filename : filenames) {
            if (filename.startsWith(filePrefix) && filename.endsWith(fileSuffix)) {
                filenameList.add(filename);
            }
        }
        info(TAG, fileSuffix + " file list size:" + filenameList.size());
        if (filenameList.size() > maxCrashLogNum) {
            // All matching names share the prefix followed by a fixed-width timestamp, so
            // ascending string order puts the oldest first.
            Collections.sort(filenameList, new Comparator<String>() {
                @Override
                public int compare(String left, String right) {
                    return left.compareTo(right);
                }
            });
            // For example, 13 matching logs with a limit of 10 give deleteNum 3, and the three
            // oldest are removed.
            int deleteNum = filenameList.size() - maxCrashLogNum;
            info(TAG, "clear " + deleteNum + " " + fileSuffix + " file.");
            for (int i = 0; i < deleteNum; i++) {
                try {
                    // Each file is removed by starting an external rm that is not waited for. Only
                    // a failure to start the process is reported.
                    Runtime.getRuntime().exec(new String[]{"rm", mCrashLogDir + filenameList.get(i)});
                } catch (IOException e) {
                    error(TAG, "delete " + fileSuffix + " file failed.", e);
                }
            }
        }
    }

    public static void deleteExtraCrashLog() {
        // The prefix ends with "--" as CrashHandler's names do, so only this process's crash files
        // are matched.
        String crashLogNamePrefix = "crash" + "-" + mProcessName.replace(':', '-') + "--";
        String crashLogSuffix = ".log";
        deleteExtraCrashLogOrDmp(crashLogNamePrefix, crashLogSuffix, MAX_JAVA_CRASH_FILES);
    }

    public static void deleteExtraCrashDmp() {
        // Same prefix as for the logs. Only ".dmp" files in the crash directory are counted here,
        // with the smaller limit of 5.
        String crashLogNamePrefix = "crash" + "-" + mProcessName.replace(':', '-') + "--";
        String crashLogSuffix = ".dmp";
        deleteExtraCrashLogOrDmp(crashLogNamePrefix, crashLogSuffix, MAX_NATIVE_CRASH_FILES);
    }

    public static void zipFile(ZipOutputStream zipout, File file, String prefix)
            throws IOException {
        FileInputStream in = null;
        byte[] buffer = null;
        // A missing file or directory adds nothing and does not fail.
        if (!file.exists()) {
            return;
        }
        try {
            if (!file.isDirectory()) {
                buffer = new byte[8192];
                in = new FileInputStream(file);
                zipout.putNextEntry(new ZipEntry(prefix + file.getName()));
                int len = -1;
                while ((len = in.read(buffer)) != -1) {
                    zipout.write(buffer, 0, len);
                }
                zipout.flush();
                zipout.closeEntry();
            } else {
                for (File f : file.listFiles()) {
                    zipFile(zipout, f, prefix + file.getName() + "/");
                }
            }
        } catch (IOException e) {
            // I/O failures are printed and rethrown, and the input stream is still closed in
            // finally.
            e.printStackTrace();
            throw e;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a smaller archive than packLogs: crash files, a trimmed logcat.log and device info,
     * but not the process logs.
     */
    public static void zipLogs(File logLogsFile) throws Exception {
        checkInitStatus();
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return;
        }
        // logcat.log is written inside the process directory and left there, so a later packLogs
        // zips it under "process/".
        String logCopy = mProcessLogDir;
        FileOutputStream fileOutputStream = null;
        ZipOutputStream zipOutputStream = null;
        try {
            // Locking on Log.class keeps this and packLogs from writing their archives at the same
            // time.
            synchronized (Log.class) {
                // false means overwrite, so any earlier archive at that path is replaced.
                fileOutputStream = new FileOutputStream(logLogsFile, false);
                zipOutputStream = new ZipOutputStream(new BufferedOutputStream(fileOutputStream));
                // 打包crash日志文件
                File crashFile = new File(mCrashLogDir);
                if (crashFile.exists()) {
                    zipFile(zipOutputStream, crashFile, "");
                }
                // 打包logcat.log文件
                String logcatPath = logCopy + "/logcat.log";
                // When the logcat dump gives nothing, logcat.log is built from the ends of the
                // process log files.
                if (!writeLogcat(logcatPath)) {
                    copyProcessInfo2Logcat(logcatPath);
                }
                //截断logcat.log文件
                cropFileSize(logCopy, "logcat.log", MAX_LOGCAT_LENGTH);
                // 写入日志文件
                File logcatLog = new File(logcatPath);
                zipFile(zipOutputStream, logcatLog, "");
                // 打包deviceInfo
                String deviceInfo = getDeviceInfo();
                if (deviceInfo != null) {
                    zipOutputStream.putNextEntry(new ZipEntry("DeviceInfo.log"));
                    zipOutputStream.write(deviceInfo.getBytes());
                    zipOutputStream.flush();
                    zipOutputStream.closeEntry();
                }
            }
        } catch (IOException e) {
            error(TAG, "Unable to get device info.", e);
            throw e;
        } finally {
            closeZipStream(zipOutputStream);
            closeOutputStream(fileOutputStream);
        }
    }

    /**
     * 打包日志文件
     *
     * @param packedLogFile 打包后的文件路径
     * @return
     * @throws Exception
     */
    public static String packLogs(@Nullable String packedLogFile) throws Exception {
        // This throws before any path is built, since mLogRootDir is only set by a successful
        // init.
        checkInitStatus();
        if (TextUtils.isEmpty(packedLogFile)) {
            // The default is SFSDK_ANDROID_1.log.zip in the package log folder. The fixed "1"
            // means each pack overwrites the last one, and the archive is outside every directory
            // being zipped, so it never contains itself.
            packedLogFile = mLogRootDir + File.separatorChar + String.format(ZIP_LOG_NAME, "1");
        }
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // An empty string stands for failure, and the upload method checks for it.
            return "";
        }
        // This logcat.log is in the package folder, not the process directory, so it becomes the
        // top-level entry "logcat.log".
        String mVpninfoFilePath = mLogRootDir + "/logcat.log";
        FileOutputStream output = null;
        ZipOutputStream zipOutputStream = null;
        try {
            synchronized (Log.class) {
                output = new FileOutputStream(packedLogFile, false);
                zipOutputStream = new ZipOutputStream(new BufferedOutputStream(output));
                // flushLog is called before the process directory is read.
                flushLog();
                // 打包crash日志文件
                File crashFile = new File(mCrashLogDir);
                // Entries are "crash/..." and then "process/...", followed by logcat.log,
                // DeviceInfo.log and TunInfo.log.
                zipFile(zipOutputStream, crashFile, "");
                // 打包process日志文件
                File processFile = new File(mProcessLogDir);
                zipFile(zipOutputStream, processFile, "");
                // 打包logcat日志
                writeLogcat(mVpninfoFilePath);
                // 写入日志文件
                File logcatLog = new File(mVpninfoFilePath);
                zipFile(zipOutputStream, logcatLog, "");
                // 打包deviceInfo
                String deviceInfo = getDeviceInfo();
                if (deviceInfo != null) {
                    zipOutputStream.putNextEntry(new ZipEntry("DeviceInfo.log"));
                    zipOutputStream.write(deviceInfo.getBytes());
                    zipOutputStream.flush();
                    zipOutputStream.closeEntry();
                }
                // 打包tunInfo
                String tunInfo = getTunInfo();
                if (tunInfo != null) {
                    zipOutputStream.putNextEntry(new ZipEntry("TunInfo.log"));
                    zipOutputStream.write(tunInfo.getBytes());
                    zipOutputStream.flush();
                    zipOutputStream.closeEntry();
                }
            }
        } catch (IOException e) {
            error(TAG, "Unable to pack logs", e);
            throw e;
        } finally {
            closeZipStream(zipOutputStream);
            closeOutputStream(output);
        }
        // Returns the archive path, which is the default path when none was given.
        return packedLogFile;
    }

    /**
     * Runs two shell commands, a route lookup and an interface listing, and joins their stdout
     * lines. A command that fails is logged and its section skipped, so the result can be empty.
     */
    public static String getTunInfo(){
        String tunInfo = "";
        Process routeProc = null;
        BufferedReader routeReader = null;
        try {
            // Each command's reader is closed and its process destroyed in finally, even when
            // reading fails.
            Process logcatProc = Runtime.getRuntime().exec("ip route get 1.1.1.1");
            routeProc = logcatProc;
            InputStream is;
            is = logcatProc.getInputStream();
            BufferedReader bf = new BufferedReader(new InputStreamReader(is));
            routeReader = bf;
            String line;
            while ((line = bf.readLine()) != null) {
                tunInfo += line + "\n";
            }
            logcatProc.waitFor();
            is.close();
            bf.close();
            logcatProc.destroy();
        } catch (Exception e) {
            error(TAG, "writeLogcat failed.", e);
        } finally {
            if (routeReader != null) {
                try {
                    routeReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (routeProc != null) {
                routeProc.destroy();
            }
        }
        // Cleared so the second command's finally block cannot act on the first command's objects.
        routeProc = null;
        routeReader = null;
        try {
            Process logcatProc = Runtime.getRuntime().exec("ip addr");
            routeProc = logcatProc;
            InputStream is;
            is = logcatProc.getInputStream();
            BufferedReader bf = new BufferedReader(new InputStreamReader(is));
            routeReader = bf;
            String line;
            while ((line = bf.readLine()) != null) {
                tunInfo += line + "\n";
            }
            logcatProc.waitFor();
            is.close();
            bf.close();
            logcatProc.destroy();
        } catch (Exception e) {
            error(TAG, "writeLogcat failed.", e);
        } finally {
            if (routeReader != null) {
                try {
                    routeReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (routeProc != null) {
                routeProc.destroy();
            }
        }
        info(TAG, "writeTunInfo result = ." + tunInfo);
        return tunInfo;
    }

    /**
     * 将进程日志目录下各文件的末尾内容写到logcat.log中，合计最多256K
     *
     * @param logcatFilePath
     * @throws Exception
     */
    public static void copyProcessInfo2Logcat(String logcatFilePath) throws Exception {
        // The split counts every entry in the directory, directories included. With 4 entries each
        // file gets its last 262144 / 4 = 65536 bytes, and each is appended to the target after
        // its own name header.
        checkInitStatus();
        File file = new File(mProcessLogDir);
        File[] listFiles = file.listFiles();
        if (listFiles == null || listFiles.length <= 0) {
            return;
        }
        for (File fileOut : listFiles) {
            if (fileOut.exists() && !fileOut.isDirectory()) {
                copyContentFile2File(logcatFilePath, fileOut, MAX_LOGCAT_LENGTH / listFiles.length);
            }
        }
    }

    /**
     * 设置了log的级别，更新log的级别
     *
     * @param context
     */
    public static void updateLogLevel(Context context, int newLevel) {
        // Out-of-range values are clamped, for example 0 becomes 2 and 9 becomes 7, before the
        // field, native code and preferences are updated.
        if (newLevel < VERBOSE) {
            newLevel = VERBOSE;
        } else if (newLevel > FATAL) {
            newLevel = FATAL;
        }
        mPrintLogLevel = newLevel;
        setLogLevel(mPrintLogLevel);
        SharedPreferences pref = context.getSharedPreferences(PREF_SHARED_LOG, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(PREF_LOG_LEVEL, mPrintLogLevel);
        // apply writes asynchronously. init reads the stored value through getLogLevel on the next
        // start.
        edit.apply();
    }

    /**
     * Same as updateLogLevel, but for the file-write threshold under PREF_WRITE_LOG_LEVEL, which
     * getWriteLogLevel restores.
     */
    public static void updateWriteLogLevel(Context context, int newLevel) {
        if (newLevel < VERBOSE) {
            newLevel = VERBOSE;
        } else if (newLevel > FATAL) {
            newLevel = FATAL;
        }
        mWriteLogLevel = newLevel;
        setWriteFileLevel(mWriteLogLevel);
        SharedPreferences pref = context.getSharedPreferences(PREF_SHARED_LOG, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(PREF_WRITE_LOG_LEVEL, mWriteLogLevel);
        edit.apply();
    }

    /**
     * 上传日志文件
     *
     * @return
     */
    public static String uploadLogsToGarsadex(@Nullable String urlAddr) throws Exception {
        // Always packs to the default path, which overwrites the previous archive first.
        String newPackedLogFile = packLogs(null);
        if (TextUtils.isEmpty(newPackedLogFile)) {
            throw new IOException("pack log error.");
        }
        // Only null chooses the built-in address; an empty string is passed on as it is.
        if (urlAddr == null) {
            urlAddr = URL_EASYAPP_REPORT;
        }
        info(TAG, "start upLoad to bug report");
        File file = new File(newPackedLogFile);
        String result = sendFile(urlAddr, file);
        if (TextUtils.isEmpty(result)) {
            error(TAG, "uploadLog failed.");
            throw new Exception("uploadLog failed.");
        }
        info(TAG, "upload bug report result:" + result);
        // Takes the text from the first '{' to the last '}' inclusive, so text around the JSON is
        // ignored. A reply of "ok {"result":"success","issue_id":42}" returns "42$" followed by
        // the archive path.
        int start = result.indexOf("{");
        int end = result.lastIndexOf("}") + 1;
        // A missing brace gives an index of -1, so substring throws. That, bad JSON or a result
        // other than "success" all end at the final throw.
        try {
            String resultSub = result.substring(start, end);
            JSONObject jsonObject = new JSONObject(resultSub);
            String resultString = jsonObject.getString("result");
            if (TextUtils.equals(resultString, "success")) {
                long id = jsonObject.getLong("issue_id");
                return id + "$" + file;
            }
        } catch (Exception e) {
            // Four arguments choose the varargs overload: result fills the %s and e becomes an
            // unused extra argument, not a stack trace.
            error(TAG, "upload error. %s ", result, e);
        }
        throw new Exception("uploadLog failed." + result);
    }

    /**
     * Posts a form with user (from settings, default "unknown"), the VPN host and the device model
     * with "_0" added, plus the archive as the "file" part. It returns the response body.
     */
    public static String sendFile(String urlAddr, File file) throws Exception {
        SettingManager settingManager = SettingManager.getInstance();
        String user = (String) settingManager.get("settings.userName", "unknown");
        String vpn = SystemConfiguration.getInstance().getVpnHost();
        String mobile = Build.MODEL;
        HttpRequest request = null;
        try {
            Map<String, String> formParams = new HashMap<>();
            formParams.put("user", user);
            formParams.put("vpn", vpn);
            formParams.put("mobile", mobile + "_0");
            request = HttpRequest.post(urlAddr, formParams);
            String fileName = "file";
            FileInfo fileInfo = new FileInfo(file);
            fileInfo.setFileBoundary(fileName);
            request.setPostFile(fileInfo);
            request.setRequestHeader("ACCEPT-CHARSET", "gzip");
            request.setConnectTimeout(10);
            return request.getResponse();
        } catch (SFException e) {
            // SFException is logged and rethrown. Other exceptions propagate unlogged, and the
            // request is closed quietly in every case.
            error(TAG, "upLoad to bug report error.", e);
            throw e;
        } finally {
            IOUtils.closeQuietly(request);
        }
    }

    /**
     * 在后台延时n秒上传日志文件
     */
    public static void uploadLogDelay(final int sec) {
        // "enter" matches the varargs overload as a format argument with no placeholder, so
        // String.format ignores it.
        info(TAG, "upload log delay", "enter");
        // Each call starts a new thread, so repeated calls can upload more than once at the same
        // time.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    info("upload log delay", "sec = " + sec);
                    // sec * 1000 is int arithmetic. A sec above 2147483 overflows to a negative
                    // value, sleep throws, and the catch below swallows it.
                    Thread.sleep(sec * 1000); // 单位毫秒
                    // Every failure is swallowed here, so an upload problem shows only in the log
                    // lines written by the called methods.
                    uploadLogsToGarsadex(null);
                } catch (Exception e) {
                }
            }
        }).start();
    }
}
