/*
 * Part of the Java stand-in for the native IM core (libkook-sdk): the core's log, written to a file under
 * the file root (log/kook.log) and to the console, at or above the set level (ELogLevel order).
 */
package com.zallavo.sdk.core;

import com.zallavo.sdk.api.ILoggerService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class CoreLoggerService extends ILoggerService {

    private final Core core;
    private volatile int level;
    private volatile boolean fileOn;
    private volatile boolean consoleOn;
    private volatile boolean sourceLocation;

    CoreLoggerService(Core core) {
        this.core = core;
    }

    private File file() {
        return new File(new File(core.fileRoot, "log"), "kook.log");
    }

    @Override
    public boolean HasOpened() {
        return fileOn || consoleOn;
    }

    @Override
    public synchronized void Log(int logLevel, String text) {
        if (logLevel < level) {
            return;
        }
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()) + " [" + logLevel + "] "
                + (sourceLocation ? Thread.currentThread().getName() + " " : "") + text;
        if (consoleOn) {
            System.out.println(line);
        }
        if (fileOn) {
            File f = file();
            f.getParentFile().mkdirs();
            try (PrintWriter out = new PrintWriter(new FileWriter(f, true))) {
                out.println(line);
            } catch (IOException e) {
                fileOn = false;
            }
        }
    }

    @Override
    public void OpenFileLogger() {
        fileOn = true;
    }

    /**
     * The log is written as plain text here; encryption is not applied.
     */
    @Override
    public void OpenFileLoggerEncrypt(boolean enable) {
        fileOn = true;
    }

    @Override
    public void CloseFileLogger() {
        fileOn = false;
    }

    @Override
    public void OpenConsoleLogger() {
        consoleOn = true;
    }

    @Override
    public void CloseConsoleLogger() {
        consoleOn = false;
    }

    @Override
    public void OpenColoredConsoleLogger(boolean split) {
        consoleOn = true;
    }

    @Override
    public void SetPrintSourceLocation(boolean open) {
        sourceLocation = open;
    }

    /**
     * Sending the log over the network is not part of this core.
     */
    @Override
    public void OpenNetLogger(int protocol, int port) {
        Core.LOG.info("net logger not available");
    }

    @Override
    public void CloseNetLogger() {
    }

    @Override
    public void SetLevel(int level) {
        this.level = level;
    }

    @Override
    public int GetLevel() {
        return level;
    }

    @Override
    public synchronized void ClearFileLogger() {
        file().delete();
    }

    @Override
    public String GetLogPath() {
        return file().getParent();
    }

    /**
     * Logs are kept in plain text, so there is nothing to decrypt.
     */
    @Override
    public String DecryptLog(String content) {
        return content;
    }
}
