/*
 * Reports a mini app script error to a crash report service. The handler parses name, call stack
 * and page path from the argument and wraps them in a CrashInfo with the app and fid from the
 * context. It adds fixed request fields and sends the data through an RxJava chain on
 * HttpManager's IO scheduler: serialize to a JSON RequestBody, post it, then pass the response
 * body text to the callback. Failures before the chain starts and errors inside it both reach
 * doCallBackFailed with code -1001.
 */
package com.qihoo.miniapp.jsapi.biz.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qihoo.miniapp.BuildConfig;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.http.HttpManager;
import com.qihoo.miniapp.http.api.MiniAppInfoApi;
import com.qihoo.miniapp.utils.GsonUtil;
import com.qihoo.miniapp.utils.StringUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class UploadLog extends MiniAppAbsBridgeHandler {

    public UploadLog(MAContext maContext) {
        super(maContext);
    }

    @SuppressLint("CheckResult")
    @Override
    public void handler(String data, final WJCallbacks function) {
        super.handler(data, function);
        // Empty input returns without any callback.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            LogInfo info = GsonUtil.GSON.fromJson(data, LogInfo.class);
            // fromJson returns null for the JSON literal null, so an empty LogInfo is used and the
            // copied fields simply stay null.
            if (info == null) {
                info = new LogInfo();
            }
            UploadLoadLogInfo param = new UploadLoadLogInfo();
            CrashInfo crashInfo = new CrashInfo();
            crashInfo.appId = maContext.getAppId();
            crashInfo.fId = maContext.getFid();
            crashInfo.name = info.name;
            crashInfo.callStack = info.callStack;
            crashInfo.pagePath = info.pagePath;
            crashInfo.type = getCrashType(info);
            param.crash_info = crashInfo;
            param.trans_id = StringUtil.get32UUID();
            param.dev_type = "3";
            param.client_ext_ver = "1032";
            param.crash_type = "2";

            // The returned Disposable is discarded, which is what the CheckResult suppression
            // covers; the callbacks run on whatever thread the chain finishes on.
            Observable.just(param).subscribeOn(HttpManager.getIOScheduler())
                    .flatMap(new Function<UploadLoadLogInfo, ObservableSource<RequestBody>>() {
                        @Override
                        public ObservableSource<RequestBody> apply(@NotNull UploadLoadLogInfo param) throws Exception {
                            // Serialization errors are turned into an error item so they reach the
                            // error consumer rather than escaping the flatMap.
                            try {
                                return Observable.just(RequestBody.create(HttpManager.JSON, param
                                        == null ? new JSONObject().toString() : new Gson().toJson(param)));
                            } catch (Throwable t) {
                                return Observable.error(t);
                            }
                        }
                    })
                    .flatMap(new Function<RequestBody, ObservableSource<ResponseBody>>() {
                        @Override
                        public ObservableSource<ResponseBody> apply(@NotNull RequestBody requestBody) throws Exception {
                            // Posts the serialized body to a fixed crash-report endpoint; its
                            // observable result feeds the success consumer.
                            return MiniAppInfoApi.uploadLog("https://im.example:8282/crash/report", requestBody);
                        }
                    })
                    .subscribe(new Consumer<ResponseBody>() {
                        @Override
                        public void accept(ResponseBody responseBody) throws Exception {
                            // The response body is read in full as text and passed on with code 0.
                            doCallBack(function, responseBody.string(), 0);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            doCallBackFailed(function, -1001, throwable.getMessage());
                        }
                    });
        } catch (Exception e) {
            // Catches synchronous failures before the chain is built, such as Gson rejecting
            // malformed JSON.
            doCallBackFailed(function, -1001, e.getMessage());
        }
    }

    /**
     * The result ignores info and always has eight characters: "75", then "01" for a debug build
     * or "02" otherwise, then "0202". For example, a release build gives "75020202".
     */
    private String getCrashType(LogInfo info) {
        StringBuilder sb = new StringBuilder();
        sb.append("75");
        if (BuildConfig.isDebug) {
            sb.append("01");
        } else {
            sb.append("02");
        }
        sb.append("02").append("02");
        return sb.toString();
    }

    /**
     * Gson uses these field names as the JSON keys; client_ver is never set here, and the plain
     * new Gson() used for the body leaves null fields out.
     */
    public static class UploadLoadLogInfo {
        public String trans_id;
        public String dev_type;
        public String client_ext_ver;
        public String crash_type;
        public CrashInfo crash_info;
        public String client_ver;
    }

    /**
     * reason is never filled by this handler, so it stays null in the request.
     */
    public class CrashInfo {
        public String appId;
        public String fId;
        public String name;
        public String callStack;
        public String reason;
        public String type;
        public String pagePath;
    }

    public class LogInfo {
        public String name;
        public String callStack;
        public String pagePath;
    }
}
