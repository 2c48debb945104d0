/*
 * Serves a synchronous bridge call that reads a local file as Base64. The request is a JSON array:
 * element 0 is the path and element 1 the encoding, which must be "base64", and the path must pass
 * FileUtil.isMiniAppFile. The deprecated variant confirms a prompt result later, after an RxJava
 * read on an I/O thread, while handlerSync(String) reads on the calling thread and returns the
 * reply string directly. Each failure is built with callbackFailString, and only a wrong encoding
 * gets the "not support encode type" text.
 */
package com.qihoo.miniapp.jsapi.biz.fileSystem;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.utils.FileUtil;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 同步读取本地文件内容。
 */
public class ReadFileSync extends MiniAppAbsBridgeHandler {
    public ReadFileSync(MAContext maContext) {
        super(maContext);
    }

    /**
     * Same one-buffer read and NO_WRAP Base64 encoding as in the asynchronous reader; the stream
     * is closed in finally.
     */
    private String fileToBase64(File file) throws IOException {
        InputStream is = null;
        try {
            is = new FileInputStream(file);
            byte[] bs = new byte[is.available()];
            int len = is.read(bs);
            String sBase64Data = Base64.encodeToString(bs, 0, len, Base64.NO_WRAP);
            return sBase64Data;
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    /**
     * The prompt result is confirmed once on each path: right away on bad input, otherwise from
     * the success or the error consumer after the read.
     */
    @Deprecated
    @SuppressLint("CheckResult")
    @Override
    public void handlerSync(String data, final JsPromptResult result) {
        String filePath = "";
        try {
            JSONArray jsonArray = new JSONArray(data);
            // optString returns "" for a missing element, so a one-element array such as ["a.txt"]
            // fails the encoding check.
            filePath = jsonArray.optString(0);
            String encoding = jsonArray.optString(1);
            if (!encoding.equals("base64")) {
                result.confirm(callbackFailString("not support encode type"));
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.confirm(callbackFailString("read file sync fail!"));
            return;
        }
        if (!FileUtil.isMiniAppFile(new File(filePath))) {
            result.confirm(callbackFailString("read file sync fail!"));
            return;
        }
        // Exceptions from map go to the error consumer, and the prompt is confirmed on the main
        // thread.
        Observable.just(filePath).map(new Function<String, String>() {
            @Override
            public String apply(String s) throws Exception {
                File file = new File(s);
                String content = fileToBase64(file);
                return content;
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String s) throws Exception {
                        String ret = callbackSuccessString(s);
                        result.confirm(ret);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        String ret = callbackFailString("read file sync fail!");
                        result.confirm(ret);
                    }
                });
    }
    @SuppressLint("CheckResult")
    @Override
    public String handlerSync(String data) {
        String filePath = "";
        try {
            JSONArray jsonArray = new JSONArray(data);
            filePath = jsonArray.optString(0);
            String encoding = jsonArray.optString(1);
            if (!encoding.equals("base64")) {
                return callbackFailString("not support encode type");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return callbackFailString("read file sync fail!");
        }
        // An IOException while opening or reading becomes the same generic failure used for a
        // rejected path.
        try {
            File file = new File(filePath);
            if (!FileUtil.isMiniAppFile(file)) {
                return callbackFailString("read file sync fail!");
            }
            String content = fileToBase64(file);
            return callbackSuccessString(content);
        } catch (IOException e) {
            e.printStackTrace();
            return callbackFailString("read file sync fail!");
        }
    }
}
