package com.quaralia.ejs.api;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.platform.applets.lifecycle.AppletsLifecycle;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import app.core.bridge.constant.RequestCodes;
import app.core.common.util.file.FileUtil;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The IO API's file entries that the util API hands its old methods to: open a local file, pick a
 * file (the result goes to the page's "OnChooseFile" callback), download a file into the app's
 * download folder.
 */
public final class IOApi {

    private static OkHttpClient client;

    private IOApi() {
    }

    public static void openFile(AppletsLifecycle lifecycle, EJSWebView webView, JSONObject formData, Callback cb) {
        File file = new File(formData.optString("path"));
        if (!file.isFile()) {
            cb.applyFail(webView.getContext().getString(R.string.status_request_error));
        } else if (FileUtil.openFile(lifecycle.getPageControl().getActivity(), file)) {
            cb.applySuccess();
        } else {
            cb.applyFail("file open failed");
        }
    }

    public static void selectFile(AppletsLifecycle lifecycle, EJSWebView webView, JSONObject formData, Callback cb) {
        Fragment fragment = lifecycle.getPageControl().getFragment();
        if (fragment == null) {
            cb.applyFail(webView.getContext().getString(R.string.status_request_error));
            return;
        }
        lifecycle.getWebControl().registerCallback("OnChooseFile", cb.getPort());
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        fragment.startActivityForResult(intent, RequestCodes.REQUEST_CODE_SELECT_FILE);
    }

    /** "url", and the optional "fileName"; answers the saved file's "path" */
    public static void downloadFile(AppletsLifecycle lifecycle, EJSWebView webView, JSONObject formData, final Callback cb) {
        final String url = formData.optString("url");
        if (TextUtils.isEmpty(url)) {
            cb.applyFail(webView.getContext().getString(R.string.status_request_error));
            return;
        }
        String name = formData.optString("fileName");
        if (TextUtils.isEmpty(name)) {
            String path = android.net.Uri.parse(url).getLastPathSegment();
            name = TextUtils.isEmpty(path) ? String.valueOf(System.currentTimeMillis()) : path;
        }
        name = new File(name).getName();
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            cb.applyFail(webView.getContext().getString(R.string.status_request_error));
            return;
        }
        Context context = webView.getContext().getApplicationContext();
        final File file = new File(new File(context.getFilesDir(), "download"), name);
        new Thread(() -> {
            if (client == null) {
                client = new OkHttpClient();
            }
            file.getParentFile().mkdirs();
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    cb.applyFail("download failed: " + response.code());
                    return;
                }
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                Map<String, String> result = new HashMap<>();
                result.put("path", file.getAbsolutePath());
                cb.applySuccess(result);
            } catch (IOException e) {
                file.delete();
                cb.applyFail("download failed: " + e.getMessage());
            }
        }).start();
    }
}
