/*
 * Bridge handler that stores a key/value pair for a web page in the local JsApiItem table, to be
 * read back later by GetItem. checkData, a non-empty key and a non-empty value must all pass
 * before anything is written. The write is an insert-or-replace on an io thread, so a second set
 * for the same key overwrites the first. The result is reported on the main thread.
 */
package com.zallavo.im.jsapi.biz.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

import app.db3.AppDatabase;
import app.db.entity.JsApiItem;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * des: 本地数据插入或更新
 */

public class SetItem extends AbsBridgeHandler {
    public final String KEY = "key";
    public final String VALUE = "value";

    public SetItem(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }


    /**
     * The Disposable returned by subscribe is not kept, which is what the suppressed CheckResult
     * lint check is about.
     */
    @SuppressLint("CheckResult")
    @Override
    public void handler(String json, WJCallbacks callbacks) {
        super.handler(json, callbacks);
        try {
            if (!checkData()) {
                return;
            }
            JSONObject jsonObject = new JSONObject(json);
            String key = jsonObject.optString(KEY);
            // optString turns a non-string value into text, so 5 is stored as "5" and an object as
            // its JSON text; GetItem returns that text.
            String value = jsonObject.optString(VALUE);
            if (TextUtils.isEmpty(key)) {
                doCallBackFailed(callbacks, 1, " key is empty ");
                return;
            }
            // An empty value is refused, so a key cannot be set to ""; RemoveItem deletes a key
            // instead.
            if (TextUtils.isEmpty(value)) {
                doCallBackFailed(callbacks, 1, " value is empty ");
                return;
            }
            Observable
                    .just(new JsApiItem(key, value))
                    .observeOn(Schedulers.io())
                    .map(new Function<JsApiItem, Boolean>() {
                        @Override
                        public Boolean apply(JsApiItem s) throws Exception {
                            // insertOrReplace writes the row by its key, replacing any value
                            // already stored for it.
                            AppDatabase.getInstance().getDaoSession().getJsApiItemDao().insertOrReplace(s);
                            return true;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Boolean>() {
                        @Override
                        public void accept(Boolean s) throws Exception {
                            doCallBackSuccess(cb);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            doCallBackFailed(cb, -1, throwable.getMessage());
                        }
                    });

        } catch (Exception e) {
            doCallBackFailed(cb, -1, e.getMessage());
        }
    }


}
