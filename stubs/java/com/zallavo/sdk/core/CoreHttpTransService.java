/*
 * Part of the Java stand-in for the native IM core (libkook-sdk): file uploads and downloads over HTTP, each
 * reported through IHttpTransCallBack (ret 4 begin, 0 success, 1 failure, 2 cancelled). Arguments follow the
 * app's caller chain (app.file.transfer2.UserFileServiceImpl2): Download(transId, localPath, fidOrUrl, size,
 * overlay) and Upload(transId, localPath, fid, md5, type, ext).
 */
package com.zallavo.sdk.core;

import com.google.gson.JsonObject;
import com.zallavo.sdk.api.HttpTransInfo;
import com.zallavo.sdk.api.IHttpTransCallBack;
import com.zallavo.sdk.api.IHttpTransService;

import java.io.File;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class CoreHttpTransService extends IHttpTransService {

    static final int RET_SUCCESS = 0, RET_FAIL = 1, RET_CANCEL = 2, RET_BEGIN = 4;

    private final Core core;
    private final Set<String> cancelled = ConcurrentHashMap.newKeySet();

    CoreHttpTransService(Core core) {
        this.core = core;
    }

    private void report(String transId, int ret, int code, String msg, long total, long done, String path, String fid, String md5) {
        IHttpTransCallBack cb = core.httpTransCallBack;
        if (cb != null) {
            cb.OnHttpTrans(transId, new HttpTransInfo(ret, code, msg == null ? "" : msg, total, done, path, fid == null ? "" : fid, md5 == null ? "" : md5));
        }
    }

    /**
     * Serving files from the device over HTTP is not part of this core.
     */
    @Override
    public void OpenLocalHTTPServer(String host, int port) {
        Core.LOG.info("local HTTP server not available");
    }

    @Override
    public void StopLocalHTTPServer() {
    }

    @Override
    public void Upload(final String transId, final String localPath, final String fid, final String md5, final String type, final String ext) {
        core.run("upload", new Runnable() {
            @Override
            public void run() {
                File file = new File(localPath);
                report(transId, RET_BEGIN, 0, "", file.length(), 0, localPath, fid, md5);
                if (cancelled.remove(transId)) {
                    report(transId, RET_CANCEL, 0, "", file.length(), 0, localPath, fid, md5);
                    return;
                }
                try {
                    JsonObject answer = core.http.upload(file, file.getName(), type, null, null);
                    report(transId, RET_SUCCESS, 0, "", file.length(), file.length(), localPath,
                            CoreJson.str(answer, "fid"), answer.has("md5") ? CoreJson.str(answer, "md5") : md5);
                } catch (CoreHttp.CoreException e) {
                    report(transId, RET_FAIL, e.code, e.getMessage(), file.length(), 0, localPath, fid, md5);
                }
            }
        });
    }

    @Override
    public void Download(final String transId, final String localPath, final String fidOrUrl, final long size, final boolean overlay) {
        core.run("download", new Runnable() {
            @Override
            public void run() {
                File file = new File(localPath);
                report(transId, RET_BEGIN, 0, "", size, 0, localPath, fidOrUrl, "");
                if (cancelled.remove(transId)) {
                    report(transId, RET_CANCEL, 0, "", size, 0, localPath, fidOrUrl, "");
                    return;
                }
                if (file.exists() && !overlay && file.length() > 0) {
                    report(transId, RET_SUCCESS, 0, "", file.length(), file.length(), localPath, fidOrUrl, "");
                    return;
                }
                String url = fidOrUrl.startsWith("http://") || fidOrUrl.startsWith("https://") ? fidOrUrl : "/im/file/" + fidOrUrl;
                try {
                    long n = core.http.download(url, file);
                    report(transId, RET_SUCCESS, 0, "", n, n, localPath, fidOrUrl, "");
                } catch (CoreHttp.CoreException e) {
                    report(transId, RET_FAIL, e.code, e.getMessage(), size, 0, localPath, fidOrUrl, "");
                }
            }
        });
    }

    /**
     * A transfer not started yet is dropped; one in progress runs to its end.
     */
    @Override
    public void Cancel(String transId) {
        cancelled.add(transId);
    }
}
