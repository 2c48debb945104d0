/*
 * Declares control of the SDK's local HTTP server and its file upload, download and cancel calls,
 * with CppProxy forwarding each call to a native object through its handle. Transfers are named by
 * a caller-chosen requestId, which Cancel takes to pick the task to stop. The transfer methods
 * return void, so progress and outcome do not come back through their return values. The proxy
 * holds only the handle and a flag that allows release once.
 */
package com.zallavo.sdk.api;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * HTTP服务接口，包括文件上传下载等功能
 */
public abstract class IHttpTransService {
    /**
     * 开启本地HTTP服务
     * @param host HTTP服务转发Host
     * @param port HTTP服务转发端口
     */
    public abstract void OpenLocalHTTPServer(String host, int port);

    /**
     * 停止本地HTTP服务
     */
    public abstract void StopLocalHTTPServer();

    /**
     * 上传文件
     * @param requestId 任务ID
     * @param _url 终端接口URL
     * @param localFilePath 文件本地路径
     * @param stFileType 传输到服务端的key
     * @param uploadFileName 上传到服务器的文件名
     * @param Authorization 授权token
     */
    public abstract void Upload(String requestId, String _url, String localFilePath, String stFileType, String uploadFileName, String Authorization);

    /**
     * 下载文件
     * @param requestId 任务ID
     * @param _url 文件下载URL
     * @param localFilePath 文件在本地的保存路径
     * @param nFileSize 文件大小
     * @param bOverlay 是否覆盖文件
     */
    public abstract void Download(String requestId, String _url, String localFilePath, long nFileSize, boolean bOverlay);

    /**
     * 取消上传或下载任务
     * @param requestId 任务ID
     */
    public abstract void Cancel(String requestId);

    /**
     * Same lifecycle as the other proxies: a nonzero handle is required at construction, and
     * destroy releases the native object at most once, with finalize as a fallback.
     */
    public static final class CppProxy extends IHttpTransService
    {
        public final long nativeRef;
        public final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
          if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
          this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // The atomic swap lets repeated or concurrent calls race without a double release,
            // because only the first caller reads false.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        public void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public void OpenLocalHTTPServer(String host, int port)
        {
            native_OpenLocalHTTPServer(this.nativeRef, host, port);
        }
        private native void native_OpenLocalHTTPServer(long _nativeRef, String host, int port);
        @Override
        public void StopLocalHTTPServer()
        {
            native_StopLocalHTTPServer(this.nativeRef);
        }
        private native void native_StopLocalHTTPServer(long _nativeRef);
        @Override
        public void Upload(String requestId, String _url, String localFilePath, String stFileType, String uploadFileName, String Authorization)
        {
            // Authorization and the other strings pass through without any Java-side check, so
            // null values reach the native method as given.
            native_Upload(this.nativeRef, requestId, _url, localFilePath, stFileType, uploadFileName, Authorization);
        }
        private native void native_Upload(long _nativeRef, String requestId, String _url, String localFilePath, String stFileType, String uploadFileName, String Authorization);
        @Override
        public void Download(String requestId, String _url, String localFilePath, long nFileSize, boolean bOverlay)
        {
            // nFileSize and bOverlay are forwarded unchanged; this layer neither compares the size
            // with anything nor checks the local path.
            native_Download(this.nativeRef, requestId, _url, localFilePath, nFileSize, bOverlay);
        }
        private native void native_Download(long _nativeRef, String requestId, String _url, String localFilePath, long nFileSize, boolean bOverlay);
        @Override
        public void Cancel(String requestId)
        {
            // Cancel takes only the requestId, so it can reach a transfer only if the same ID
            // string was used when Upload or Download started it.
            native_Cancel(this.nativeRef, requestId);
        }
        private native void native_Cancel(long _nativeRef, String requestId);
    }
}
