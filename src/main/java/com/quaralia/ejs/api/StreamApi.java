/*
 * Bridges JavaScript network calls to OkHttp requests. callMethod dispatches fetch and
 * uploadMultipartFile, plus uploadFile, which always fails. The first two build a Request.Builder
 * and hand it, with the JS-supplied headers, to HttpRequestHelper.execute. ApiCallback's
 * onResponse and onFailure are then mapped to applySuccess and applyFail. For the body media type,
 * HttpRequestHelper.getMediaType receives the headers plus a form type as the default.
 */
package com.quaralia.ejs.api;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.google.gson.JsonObject;

import app.net.api.ApiCallback;
import app.net.api.ApiRequests;
import app.common.image.ImageCompressor;
import app.common.util.DateFormatUtil;
import app.common.util.NumberUtils;
import app.common.storage.StorageUtils;
import app.lib.module.http.HttpRequestHelper;
import com.platform.applets.lifecycle.AppletsLifecycle;
import app.lib.module.log.JsonLogWrapper;
import app.log.LogTags;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class StreamApi implements IBridgeImpl {

    public static String RegisterName = "stream";

    @Override
    public void callMethod(String funcName, AppletsLifecycle lifecycle, EJSWebView webView, JSONObject argsJson, Callback callback) {
        switch (funcName) {
            case "fetch":
                fetch(lifecycle, webView, argsJson, callback);
                break;
            case "uploadMultipartFile":
                uploadMultipartFile(lifecycle, webView, argsJson, callback);
                break;
            case "uploadFile":
                uploadFile(lifecycle, webView, argsJson, callback);
                break;
            default:
                break;
        }
    }

    /**
     * 统一网络请求api，原生上包实现
     */
    public void fetch(AppletsLifecycle lifecycle, EJSWebView webView, JSONObject argsJson, Callback callback) {
        String url = argsJson.optString("url");
        String method = argsJson.optString("method");
        String offlineMode = argsJson.optString("offlineMode");
        // Only the string "true", in any letter case, enables offline mode; anything else,
        // including a missing field, leaves it off.
        boolean offline = Boolean.TRUE.toString().equalsIgnoreCase(offlineMode);
        // The offline interval is set on HttpRequestHelper before each request, with 300 passed as
        // the default for a missing or non-numeric value.
        HttpRequestHelper.setOfflineInterval(NumberUtils.parseIntOrDefault(argsJson.optString("offlineInterval"), 300));
        JSONObject headers = argsJson.optJSONObject("headers");
        String data = argsJson.optString("body");
        // The method match is case-sensitive, so "get" or "post" is rejected here before any
        // request is built.
        if (!method.equals("GET") && !method.equals("POST")) {
            if (callback != null) {
                callback.applyFail("method必须是GET或者POST");
            }
            return;
        }
        Request.Builder request = new Request.Builder().url(url);
        if (method.equals("GET")) {
            request.get();
        } else {
            // The body is URL-decoded before sending; a missing body gives an empty string from
            // optString.
            RequestBody requestBody = RequestBody.create(HttpRequestHelper.getMediaType(headers, ApiRequests.FORM_MEDIA_TYPE), URLDecoder.decode(data));
            request.post(requestBody);
        }
        HttpRequestHelper.execute(headers, request, new ApiCallback<Map<String, Object>>() {
            @Override
            public void onResponse(@Nullable Map<String, Object> data) {
                if (callback != null) {
                    callback.applySuccess(data);
                }
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject data) {
                // When the helper reports an offline fallback for this code, the handler returns
                // without calling callback.
                if (HttpRequestHelper.isOfflineFallback(code, offline, argsJson)) {
                    return;
                }
                if (callback != null) {
                    callback.applyFail(msg);
                }
            }
        });
    }

    @NonNull
    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> list = new ArrayList<>();
        list.add("fetch");
        list.add("uploadMultipartFile");
        list.add("uploadFile");
        return list;
    }

    /**
     * 上传文件
     */
    @Deprecated
    public void uploadFile(AppletsLifecycle lifecycle, EJSWebView webView, JSONObject argsJson, Callback callback) {
        callback.applyFail("此上传功能已废弃！");
    }

    /**
     * 上传文件
     */
    public void uploadMultipartFile(AppletsLifecycle lifecycle, EJSWebView webView, JSONObject argsJson, Callback callback) {
        LogTags.log(new JsonLogWrapper(argsJson));
        String url = argsJson.optString("url");
        JSONObject headers = argsJson.optJSONObject("headers");
        JSONObject file = argsJson.optJSONObject("file");
        JSONObject dataForm = argsJson.optJSONObject("dataForm");
        String name = file.optString("name");
        String path = file.optString("path");
        String mediaType = file.optString("mediaType");
        String fileName = file.optString("fileName");
        // Occurrences of the raw file name in the URL are replaced with its URI-encoded form
        // before the request is built.
        url = url.replace(fileName, Uri.encode(fileName));
        File file0 = new File(path);
        if (!file0.exists()) {
            callback.applyFail("file path is not exist");
            return;
        }
        // A non-empty file name not ending in .png or .PNG triggers recompression into a new .png
        // file in the temp directory; an empty name skips this.
        if (!TextUtils.isEmpty(fileName) && !fileName.endsWith(".png") && !fileName.endsWith(".PNG")) {
            String newFileName = DateFormatUtil.format(new Date(), "yyyyMMddHHmss") + "s.png";
            File tempDir = new File(StorageUtils.getTempDir());
            if (!tempDir.exists()) tempDir.mkdirs();
            int quality = NumberUtils.parseIntOrDefault(argsJson.optString("quality", "70"), 70);
            // Only quality 1 to 99 compresses: "100" or "0" keeps the original file, and a missing
            // or non-numeric value falls back to 70. If compression returns null or no file, the
            // original is still sent.
            if (quality > 0 && quality < 100) {
                File newFile = new File(tempDir, newFileName);
                File compressFile = ImageCompressor.compress(path, newFile.getPath(), 720, quality);
                if (compressFile != null && compressFile.exists()) {
                    file0 = compressFile;
                }
            }
            File logFile = file0;
            LogTags.log(() -> logFile.getPath());
        }
        Request.Builder request = new Request.Builder().url(url);
        //上传文件
        MultipartBody.Builder requestBody;
        requestBody = new MultipartBody.Builder();
        requestBody.setType(HttpRequestHelper.getMediaType(headers, MultipartBody.FORM));
        // The file part keeps the original fileName even when a compressed .png is sent. Part name
        // and filename are URI-encoded, and the part type comes from the file's mediaType.
        requestBody.addFormDataPart(Uri.encode(name), Uri.encode(fileName),
                RequestBody.create(MediaType.parse(mediaType), file0));
        if (dataForm != null) {
            // Each dataForm field becomes a plain text form part added after the file part.
            Iterator<String> keys = dataForm.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                requestBody.addFormDataPart(key, dataForm.optString(key));
            }
        }
        request.post(requestBody.build());
        HttpRequestHelper.execute(headers, request, new ApiCallback<Map<String, Object>>() {
            @Override
            public void onResponse(@Nullable Map<String, Object> data) {
                if (callback != null) {
                    callback.applySuccess(data);
                }
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject data) {
                if (callback != null) {
                    callback.applyFail(msg);
                }
            }
        });
    }

    /**
     * 透传的数据
     */
    public static Object passThrough(JSONObject object) {
        // Returns its argument unchanged.
        return object;
    }
}
