/*
 * Routes app log lines into a native logger service obtained from NativeApi, through a lazily
 * created singleton LogWriter. openLogger must run first: until it sets loggerService, write, log
 * and the static helpers silently drop every message. Each message gets a formatted time prefix
 * and is passed on with a numeric ELogLevel ordinal.
 */
package app.logger;

import android.util.Log;

import com.zallavo.sdk.api.ELogLevel;
import com.zallavo.sdk.api.ILoggerService;

import app.common.LogWriter;
import app.common.Logger;
import app.core2.NativeApi;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class AppLogger implements LogWriter {
    public static volatile AppLogger instance;
    public ILoggerService loggerService;
    public SimpleDateFormat dateFormat = new SimpleDateFormat("", Locale.getDefault());

    public String logPath;
    /**
     * Double-checked locking; the volatile field makes the built instance visible to other threads
     * before the second null check.
     */
    public static AppLogger getInstance() {
        if (instance == null) {
            synchronized (AppLogger.class) {
                if (instance == null) {
                    instance = new AppLogger();
                }
            }
        }
        return instance;
    }

    @Override
    public void write(int level, String tag, String msg) {
        // Android priorities VERBOSE (2) to ASSERT (7) map in order onto ELogLevel TRACE to FATAL.
        int levels = level - Log.VERBOSE;
        // For example Log.WARN (5) becomes 3.
        log(levels, msg);
    }

    @Override
    public void flush() {

    }

    /**
     * 启动日志
     */
    public void openLogger() {
        // File encryption is switched on before the file logger opens, and the log path is read
        // only after it has opened.
        loggerService = NativeApi.getApiFacade().GetLoggerService();
        Logger.errorWithTag("CLogger", "obj = "+loggerService);
        loggerService.SetLevel(ELogLevel.LOG_LEVEL_DEBUG.ordinal());
        // 开启文件加密
        loggerService.OpenFileLoggerEncrypt(true);
        loggerService.OpenFileLogger();
        logPath = loggerService.GetLogPath();
        loggerService.CloseConsoleLogger();
        loggerService.OpenConsoleLogger();
        Logger.errorWithTag("CLogger", "logPath -> "+logPath);
    }

    public void log(int levels, String msg) {
        if (loggerService!=null) {
            // Prefixes the current time, formatted by dateFormat, and a closing bracket.
            String logMsg = "" + dateFormat.format(System.currentTimeMillis())  + "]" + msg;
            loggerService.Log(levels, logMsg);
        }
    }

    /**
     * 启动参数写入日志（日志未开启时不记录）
     */
    public static void logParams(Object params) {
        getInstance().log(ELogLevel.LOG_LEVEL_INFO.ordinal(), "app params: " + params);
    }

    /**
     * 按名称写一条信息日志（日志未开启时不记录）
     */
    public static void log(String key, String value) {
        getInstance().log(ELogLevel.LOG_LEVEL_INFO.ordinal(), key + ": " + value);
    }
}
