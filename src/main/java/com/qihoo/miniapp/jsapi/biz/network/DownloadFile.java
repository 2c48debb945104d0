/*
 * Downloads a URL given by the page into a file and reports the saved path back through the
 * bridge. handler validates the arguments and issues the request through MiniAppInfoApi. On the IO
 * scheduler it then derives a file extension, streams the body to disk with writeFileToSDCard and
 * wraps the outcome in a DownLoadResult. Results are delivered on the main thread, where the
 * sentinel status -1001 or any error in the stream becomes a download-failed callback.
 */
package com.qihoo.miniapp.jsapi.biz.network;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.google.gson.JsonObject;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.http.HttpManager;
import com.qihoo.miniapp.http.api.MiniAppInfoApi;
import com.qihoo.miniapp.utils.ContextHolder;
import com.qihoo.miniapp.utils.FileUtil;
import com.qihoo.miniapp.utils.GsonUtil;
import com.qihoo.miniapp.utils.MD5;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Response;

public class DownloadFile extends MiniAppAbsBridgeHandler {
    public DownloadFile(MAContext maContext) {
        super(maContext);
    }

    /**
     * Writes the body to filePath when one is given, otherwise to a new temp file in the app cache
     * dir. Returns the absolute path, or null if creating, writing or closing the file fails.
     */
    private String writeFileToSDCard(ResponseBody responseBody, String filePath, String fileType) {
        File targetFile = null;
        try {
            if (!TextUtils.isEmpty(fileType)) {
                // The extension becomes the temp-file suffix, e.g. "png" gives ".png"; an empty or
                // null type is passed through unchanged.
                fileType = "." + fileType;
            }
            if (TextUtils.isEmpty(filePath)) {
                // The prefix is the MD5 of the current time in milliseconds; createTempFile adds
                // its own random part, so downloads in the same millisecond still get distinct
                // files.
                String fileName = MD5.getStringMD5(System.currentTimeMillis() + "");
                targetFile = File.createTempFile(fileName, fileType, ContextHolder.getAppContext().getCacheDir());
            } else {
                // The caller's path, already checked by handler with FileUtil.isMiniAppFile;
                // FileOutputStream overwrites any existing file there.
                targetFile = new File(filePath);
            }
        } catch (IOException e) {
            return null;
        }

        InputStream iStream = null;
        OutputStream oStream = null;
        // a failure while closing the streams also yields null
        try {
            try {
                byte[] buffer = new byte[4096];
                int readSize;
                long totalSize = responseBody.contentLength();
                iStream = responseBody.byteStream();
                oStream = new FileOutputStream(targetFile);
                // Copies the body in 4 KB chunks until read returns -1 at end of stream.
                while (true) {
                    readSize = iStream.read(buffer);
                    if (readSize == -1) {
                        break;
                    }
                    oStream.write(buffer, 0, readSize);
                }
                oStream.flush();
                return targetFile.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                if (iStream != null) {
                    iStream.close();
                }
                if (oStream != null) {
                    oStream.close();
                }
            }
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void handler(String jsonStr, WJCallbacks function) {
        super.handler(jsonStr, function);
        // url is required, and filePath, when given, must pass FileUtil.isMiniAppFile; both checks
        // fail with code -10.
        DownloadInfo downloadInfo = GsonUtil.GSON.fromJson(jsonStr, DownloadInfo.class);
        if (TextUtils.isEmpty(downloadInfo.url)) {
            doCallBackFailed(function, -10, "参数错误");
            return;
        }
        if (!TextUtils.isEmpty(downloadInfo.filePath) && !FileUtil.isMiniAppFile(new File(downloadInfo.filePath))) {
            doCallBackFailed(function, -10, "参数错误");
            return;
        }
        HashMap<String, String> param = null;
        JsonObject jsonObject = downloadInfo.header;
        if (jsonObject != null) {
            // The header object is converted to a map; when it is absent, the empty map below
            // ensures downloadFile always gets non-null headers.
            param = GsonUtil.GSON.fromJson(jsonObject, HashMap.class);
        }

        if (param == null) {
            param = new HashMap<>();
        }

        // Everything after the response arrives, including writing the file, runs on the IO
        // scheduler; the callback is then moved to the main thread.
        MiniAppInfoApi.downloadFile(param, downloadInfo.url)
                .observeOn(HttpManager.getIOScheduler())
                .flatMap(new Function<Response<ResponseBody>, ObservableSource<DownLoadResult>>() {
                    @Override
                    public ObservableSource<DownLoadResult> apply(@NotNull Response<ResponseBody> downloadResult) throws Exception {
                        // -1001 is used as an internal failure marker in statusCode, apart from
                        // the HTTP codes copied in below.
                        if (downloadResult == null) {
                            return Observable.just(new DownLoadResult(-1001));
                        }

                        DownLoadResult result = new DownLoadResult();
                        // The HTTP status is copied into the result reported to the page.
                        result.statusCode = downloadResult.code();

                        ResponseBody resultBody = downloadResult.body();
                        if (resultBody != null) {
                            final String contentType = downloadResult.headers().get("content-type");
                            String fileType = "";
                            // The extension is looked up from the Content-Type, e.g. "image/png"
                            // maps to "png".
                            if (!TextUtils.isEmpty(contentType) && contentType.contains("/")) {
                                fileType = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
                            }

                            // For unknown types, the extension is taken from the last segment of
                            // the request URL's path, but only when the URL has a query string.
                            // For example ".../files/report.pdf?t=1" gives "pdf", while a URL with
                            // no '?' keeps the type empty.
                            if (TextUtils.isEmpty(fileType)) {
                                String url = downloadResult.raw().request().url().toString();
                                if (url.indexOf("?") > 0) {
                                    String path = downloadResult.raw().request().url().encodedPath();
                                    path = path.substring(path.lastIndexOf("/") + 1);
                                    int dotIndex = path.lastIndexOf(".");
                                    fileType = dotIndex >= 0 ? path.substring(dotIndex + 1) : "";
                                }
                            }
                            String fPath = writeFileToSDCard(resultBody, downloadInfo.filePath, fileType);
                            if (fPath == null) {
                                return Observable.just(new DownLoadResult(-1001));
                            }
                            // Without a caller path, the file is temporary and is returned as
                            // tempFilePath; with one, it is returned as filePath. Only one of the
                            // two is set.
                            if (TextUtils.isEmpty(downloadInfo.filePath)) {
                                result.tempFilePath = fPath;
                            } else {
                                result.filePath = fPath;
                            }
                            return Observable.just(result);
                        }
                        return Observable.just(new DownLoadResult(-1001));
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DownLoadResult>() {
                    @Override
                    public void accept(DownLoadResult downLoadResult) throws Exception {
                        // Both the sentinel result and any error thrown upstream, such as a
                        // network failure or an exception in flatMap, end in the same -1001
                        // download-failed callback.
                        if (downLoadResult.statusCode == -1001) {
                            doCallBackFailed(function, -1001, "下载失败");
                        } else {
                            doCallBack(function, downLoadResult, 0);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        doCallBackFailed(function, -1001, "下载失败");
                    }
                });
    }

    public interface DataCallBack {
        void callBack(Response<ResponseBody> body);
    }

    /**
     * Page arguments: the url to fetch, an optional header object and an optional target filePath.
     */
    public class DownloadInfo {
        public String url;
        public JsonObject header;
        public String filePath;
    }

    /**
     * Object sent back to the page; statusCode holds the HTTP code, or -1001 on failure.
     */
    public class DownLoadResult {
        public int statusCode;
        public String filePath;
        public String tempFilePath;

        public DownLoadResult() {
        }

        public DownLoadResult(int code) {
            statusCode = code;
        }
    }
}
