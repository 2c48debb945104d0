/*
 * Bridge handler that deletes a stored value by key from the local JsApiItem table. The key comes
 * from the "key" field, the delete runs on an io thread, and the result is reported on the main
 * thread. An empty key fails with code 1. A database error or invalid JSON fails with -1 and the
 * exception's message.
 */
package com.zallavo.im.jsapi.biz.util;

import android.text.TextUtils;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

import app.db3.AppDatabase;
import app.common.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * des: 本地数据删除
 */

public class RemoveItem extends AbsBridgeHandler {


    /**
     * JSON field name for the key, the same one that GetItem and SetItem read.
     */
    public final String KEY = "key";

    public RemoveItem(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @Override
    public void handler(String json, WJCallbacks callbacks) {
        super.handler(json, callbacks);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String key = jsonObject.optString(KEY);
            // optString yields "" for a missing key, so a missing key also fails with code 1 and
            // deletes nothing.
            if (TextUtils.isEmpty(key)) {
                Logger.debugWithTag("RemoveItem", " key is empty ");
                doCallBackFailed(callbacks, 1, " key is empty ");
            } else {
                Observable
                        .just(key)
                        .observeOn(Schedulers.io())
                        .map(new Function<String, Boolean>() {
                            @Override
                            public Boolean apply(String s) throws Exception {
                                // Deleting a key that has no row still reaches the success
                                // callback, because map returns true whether or not a row was
                                // removed.
                                AppDatabase.getInstance().getDaoSession().getJsApiItemDao().deleteByKey(s);
                                return true;
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Boolean>() {
                            @Override
                            public void accept(Boolean s) throws Exception {
                                doCallBackSuccess(callbacks);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                doCallBackFailed(callbacks, -1, throwable.getMessage());
                            }
                        });

            }
        } catch (Exception e) {
            e.printStackTrace();
            doCallBackFailed(callbacks, -1, e.getMessage());
        }
    }
}
