/*
 * Uploads a local mini-app file to a URL and reports the server's status code and body text
 * through the bridge. handler checks the required arguments in order and stops at the first
 * missing one. It then checks the file's location and existence before passing the headers,
 * formData, field name and file to MiniAppInfoApi.uploadFile.
 */
package com.qihoo.miniapp.jsapi.biz.network;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.http.api.MiniAppInfoApi;
import com.qihoo.miniapp.utils.FileUtil;
import com.qihoo.miniapp.utils.GsonUtil;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class UploadFile extends MiniAppAbsBridgeHandler {

    public String TAG = UploadFile.class.getSimpleName();

    public UploadFile(MAContext maContext) {
        super(maContext);
    }

    @SuppressLint("CheckResult")
    @Override
    public void handler(String jsonStr, WJCallbacks function) {
        super.handler(jsonStr, function);
        UploadFileInfo uploadFileInfo = GsonUtil.GSON.fromJson(jsonStr, UploadFileInfo.class);
        // Checks stop at the first failure, in the order data, filePath, url, name, each with code
        // -1.
        if (TextUtils.isEmpty(jsonStr)) {
            doCallBackFailed(function, -1, errorMsgEmpty(TAG, "data"));
            return;
        } else if (uploadFileInfo == null || TextUtils.isEmpty(uploadFileInfo.filePath)) {
            doCallBackFailed(function, -1, errorMsgEmpty(TAG, "filePath"));
            return;
        } else if (uploadFileInfo == null || TextUtils.isEmpty(uploadFileInfo.url)) {
            doCallBackFailed(function, -1, errorMsgEmpty(TAG, "url"));
            return;
        } else if (uploadFileInfo == null || TextUtils.isEmpty(uploadFileInfo.name)) {
            doCallBackFailed(function, -1, errorMsgEmpty(TAG, "name"));
            return;
        }
        File file = new File(uploadFileInfo.filePath);
        // The location check runs before the existence check, so a path outside the mini-app area
        // fails as illegal (-1) even if it exists; a missing valid file fails with -10.
        if (!FileUtil.isMiniAppFile(file)) {
            doCallBackFailed(function, -1, errorMsgIllegal(TAG, "filePath"));
            return;
        }
        if (!file.exists()) {
            doCallBackFailed(function, -10, "文件不存在");
            return;
        }
        // Missing headers become an empty map.
        HashMap<String, String> param = uploadFileInfo.header;
        if (param == null) {
            param = new HashMap<>();
        }

        // No observeOn is added here, so the consumers run on the thread that the returned
        // observable delivers on.
        MiniAppInfoApi.uploadFile(param, uploadFileInfo.url, uploadFileInfo.formData, uploadFileInfo.name, file)
                .subscribe(new Consumer<Response<ResponseBody>>() {
                    @Override
                    public void accept(Response<ResponseBody> response) throws Exception {
                        UploadResult result = new UploadResult();
                        result.statusCode = response.code();
                        if (response.body() != null) {
                            // string() reads the whole body into memory. Every response, whatever
                            // its status code, is reported as a success callback with code 0.
                            result.data = response.body().string();
                        }
                        doCallBack(function, result, 0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors pass their message to the page, and that message can be null.
                        doCallBackFailed(function, -1001, throwable.getMessage());
                    }
                });

    }

    /**
     * Page arguments; header and formData are raw maps as parsed by Gson.
     */
    public class UploadFileInfo {
        public String filePath;
        public String name;
        public String url;
        public HashMap header;
        public HashMap formData;
    }

    public class UploadResult {
        public int statusCode;
        public String data;
    }
}
