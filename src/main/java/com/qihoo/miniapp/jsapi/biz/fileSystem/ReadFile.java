/*
 * Serves a bridge call that reads a local file and returns its content as Base64. The JSON request
 * is parsed into FileDao and must pass three checks: a non-empty path, an encoding of exactly
 * "base64", and a path that FileUtil.isMiniAppFile accepts. Each failed check sends a failure
 * callback and stops before any read. The read runs on an RxJava I/O thread, and the result
 * arrives on the main thread either as a ReadFileData or as a -1001 failure.
 */
package com.qihoo.miniapp.jsapi.biz.fileSystem;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.utils.FileUtil;
import com.qihoo.miniapp.utils.GsonUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取本地文件内容。
 */
public class ReadFile extends MiniAppAbsBridgeHandler {

    /**
     * Passed to errorMsgEmpty and errorMsgIllegal when the failure messages are built.
     */
    public String TAG = "ReadFile";

    public ReadFile(MAContext maContext) {
        super(maContext);
    }

    /**
     * Sizes the buffer with available(), reads into it once, and encodes only the bytes actually
     * read, with NO_WRAP so the text has no line breaks; the stream is closed in finally even when
     * reading throws.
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

    @SuppressLint("CheckResult")
    @Override
    public void handler(String data, WJCallbacks cb) {
        super.handler(data, cb);

        final FileDao fileDao = GsonUtil.parseJsonString(data, FileDao.class);
        // Missing or rejected arguments use code -1, while -1001 is kept for an unsupported
        // encoding and for read errors.
        if (TextUtils.isEmpty(fileDao.filePath)) {
            doCallBackFailed(cb, -1, errorMsgEmpty(TAG, "filePath"));
            return;
        }
        if (TextUtils.isEmpty(fileDao.encoding)) {
            doCallBackFailed(cb, -1, errorMsgEmpty(TAG, "encoding"));
            return;
        }

        // The comparison is case-sensitive, so "BASE64" fails here with -1001.
        if (!fileDao.encoding.equals("base64")) {
            doCallBackFailed(cb, -1001, "not support encode type");
            return;
        }
        // The path is checked before any I/O, so a rejected path is never opened.
        if (!FileUtil.isMiniAppFile(new File(fileDao.filePath))) {
            doCallBackFailed(cb, -1, errorMsgIllegal(TAG, "filePath"));
            return;
        }

        // An exception thrown inside map, such as a missing file, reaches the second consumer and
        // becomes the -1001 failure.
        Observable.just(fileDao.filePath)
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        File file = new File(s);
                        String content = fileToBase64(file);
                        return content;
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String base64Data) throws Exception {
                        ReadFileData data = new ReadFileData();
                        data.data = base64Data;
                        doCallBack(cb, data, 0);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        doCallBackFailed(cb, -1001, "read file sync fail");
                    }
                });
    }

    /**
     * Sent as the success payload, so the caller receives the Base64 text under "data".
     */
    public class ReadFileData {
        public String data;
    }

    /**
     * Request fields parsed from the JSON keys of the same names; an absent or empty value is
     * rejected by the emptiness checks in handler.
     */
    public class FileDao {
        //文件路径
        public String filePath;
        //指定编码格式
        public String encoding;
    }
}
