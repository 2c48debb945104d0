/*
 * Declares logging control for the SDK: writing a line at a level, turning file, console, colored
 * console and network outputs on and off, setting the level, and reading the log path or
 * decrypting encrypted log text. CppProxy implements every method by passing its native handle and
 * the arguments to a matching native method and returning that method's result. Getters such as
 * HasOpened, GetLevel and GetLogPath read values the native side keeps, so the Java object holds
 * no log configuration of its own. The native object is released once, through destroy or
 * finalization.
 */
package com.zallavo.sdk.api;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 日志接口，主要负责日志的输出
 */
public abstract class ILoggerService {
    /**
     * 是否已经开启
     * @return true：开启；false：未开启
     */
    public abstract boolean HasOpened();

    /**
     * 日志打印
     * @param level 日志等级
     * @param format 日志内容
     */
    public abstract void Log(int level, String format);

    /**
     * 开启本地文件日志
     */
    public abstract void OpenFileLogger();

    /**
     * 开关日志加密输出
     * @param enable 是否开启
     */
    public abstract void OpenFileLoggerEncrypt(boolean enable);

    /**
     * 关闭本地文件日志
     */
    public abstract void CloseFileLogger();

    /**
     * 开启控制台本地日志
     */
    public abstract void OpenConsoleLogger();

    /**
     * 关闭控制台本地日志。
     */
    public abstract void CloseConsoleLogger();

    /**
     * 开启控制台彩色日志
     * @param bUseSplitLog 是否自动分段日志
     */
    public abstract void OpenColoredConsoleLogger(boolean bUseSplitLog);

    /**
     * 开启控制台打印本地日志的源文件和行号。
     * @param bOpen 是否开启
     */
    public abstract void SetPrintSourceLocation(boolean bOpen);

    /**
     * 开启网络日志
     * @param protocol 网络通信类型
     * @param port 输出端口号
     */
    public abstract void OpenNetLogger(int protocol, int port);

    /**
     * 关闭网络日志。
     */
    public abstract void CloseNetLogger();

    /**
     * 设置日志等级
     * @param level 日志等级
     */
    public abstract void SetLevel(int level);

    /**
     * 获取日志等级
     * @return 日志等级
     */
    public abstract int GetLevel();

    /**
     * 清除本地日志文件
     */
    public abstract void ClearFileLogger();

    /**
     * 获取日志路径
     */
    public abstract String GetLogPath();

    /**
     * 根据加密的内容解码本地日志
     * @param strContent 加密的内容
     */
    public abstract String DecryptLog(String strContent);

    /**
     * Adapter from the abstract logger to a native object. Every override has the same shape, so
     * adding a method means adding both the public override and its private native twin, with
     * nativeRef as the native twin's first parameter.
     */
    public static final class CppProxy extends ILoggerService
    {
        public final long nativeRef;
        public final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
          // A zero handle throws before assignment, so no proxy this constructor returns can pass
          // 0 to a native call.
          if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
          this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        /**
         * The first call flips destroyed from false to true and calls nativeDestroy; every later
         * call, from any thread or from finalize, reads true and returns without touching the
         * native object.
         */
        public void destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        /**
         * Fallback release when the proxy is collected without an explicit destroy; the flag check
         * in destroy stops a second release.
         */
        public void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public boolean HasOpened()
        {
            return native_HasOpened(this.nativeRef);
        }
        private native boolean native_HasOpened(long _nativeRef);
        @Override
        public void Log(int level, String format)
        {
            // format is sent as a single string together with level; no Java formatting or
            // argument substitution happens here, so the text goes through as given.
            native_Log(this.nativeRef, level, format);
        }
        private native void native_Log(long _nativeRef, int level, String format);
        @Override
        public void OpenFileLogger()
        {
            native_OpenFileLogger(this.nativeRef);
        }
        private native void native_OpenFileLogger(long _nativeRef);
        @Override
        public void OpenFileLoggerEncrypt(boolean enable)
        {
            native_OpenFileLoggerEncrypt(this.nativeRef, enable);
        }
        private native void native_OpenFileLoggerEncrypt(long _nativeRef, boolean enable);
        @Override
        public void CloseFileLogger()
        {
            native_CloseFileLogger(this.nativeRef);
        }
        private native void native_CloseFileLogger(long _nativeRef);
        @Override
        public void OpenConsoleLogger()
        {
            native_OpenConsoleLogger(this.nativeRef);
        }
        private native void native_OpenConsoleLogger(long _nativeRef);
        @Override
        public void CloseConsoleLogger()
        {
            native_CloseConsoleLogger(this.nativeRef);
        }
        private native void native_CloseConsoleLogger(long _nativeRef);
        @Override
        public void OpenColoredConsoleLogger(boolean bUseSplitLog)
        {
            native_OpenColoredConsoleLogger(this.nativeRef, bUseSplitLog);
        }
        private native void native_OpenColoredConsoleLogger(long _nativeRef, boolean bUseSplitLog);
        @Override
        public void SetPrintSourceLocation(boolean bOpen)
        {
            native_SetPrintSourceLocation(this.nativeRef, bOpen);
        }
        private native void native_SetPrintSourceLocation(long _nativeRef, boolean bOpen);
        @Override
        public void OpenNetLogger(int protocol, int port)
        {
            // protocol and port are plain ints forwarded unchanged, and no range check on the port
            // is made in Java.
            native_OpenNetLogger(this.nativeRef, protocol, port);
        }
        private native void native_OpenNetLogger(long _nativeRef, int protocol, int port);
        @Override
        public void CloseNetLogger()
        {
            native_CloseNetLogger(this.nativeRef);
        }
        private native void native_CloseNetLogger(long _nativeRef);
        @Override
        public void SetLevel(int level)
        {
            // SetLevel and GetLevel both go to the native object, so the value GetLevel returns is
            // whatever the native side holds, not a copy kept in Java.
            native_SetLevel(this.nativeRef, level);
        }
        private native void native_SetLevel(long _nativeRef, int level);
        @Override
        public int GetLevel()
        {
            return native_GetLevel(this.nativeRef);
        }
        private native int native_GetLevel(long _nativeRef);
        @Override
        public void ClearFileLogger()
        {
            native_ClearFileLogger(this.nativeRef);
        }
        private native void native_ClearFileLogger(long _nativeRef);
        @Override
        public String GetLogPath()
        {
            return native_GetLogPath(this.nativeRef);
        }
        private native String native_GetLogPath(long _nativeRef);
        @Override
        public String DecryptLog(String strContent)
        {
            // The decrypted text is the native method's return value, passed back unchanged with
            // no Java-side handling of a null result.
            return native_DecryptLog(this.nativeRef, strContent);
        }
        private native String native_DecryptLog(long _nativeRef, String strContent);
    }
}
