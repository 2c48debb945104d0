/*
 * Bridge handler that reads one value stored for a web page, by key, from the local JsApiItem
 * table. The key comes from the "key" field. The database is queried on an io thread and the
 * callback runs on the main thread. A stored item answers with its value and code 0. A missing
 * item turns into an error that also answers code 0, with an empty string, so JavaScript cannot
 * tell a missing key from an empty value.
 */
package com.zallavo.im.jsapi.biz.util;

import android.text.TextUtils;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

import app.db3.AppDatabase;
import app.db.entity.JsApiItem;
import app.common.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

/**
 * des: 本地数据读取
 */

public class GetItem extends AbsBridgeHandler {

    /**
     * JSON field name for the lookup key; SetItem and RemoveItem read the same field name.
     */
    public final String KEY = "key";

    public GetItem(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @Override
    public void handler(String json, WJCallbacks callbacks) {
        super.handler(json, callbacks);
        try {
            JSONObject jsonObject = new JSONObject(json);
            String key = jsonObject.optString(KEY);
            // optString yields "" for a missing key, so a missing key and an empty key both answer
            // code 1 with an empty value.
            if (TextUtils.isEmpty(key)) {
                Logger.debugWithTag("GetItem", " key is empty ");
                doCallBack(callbacks, "", 1);
            } else {
                Observable
                        .just(key)
                        .observeOn(Schedulers.io())
                        .flatMap(new Function<String, ObservableSource<JsApiItem>>() {
                            @Override
                            public ObservableSource<JsApiItem> apply(String s) throws Exception {
                                JsApiItem data = AppDatabase.getInstance().getDaoSession().getJsApiItemDao().load(s);
                                if (data != null) {
                                    return Observable.just(data);
                                }
                                // A missing row becomes an error so the error consumer answers;
                                // the exception carries no message.
                                return Observable.error(new IllegalStateException());
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<JsApiItem>() {
                            @Override
                            public void accept(JsApiItem jsApiItem) throws Exception {
                                doCallBack(callbacks, jsApiItem.getValue(), 0);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                // Reached both for a missing key and for real database errors;
                                // both answer an empty value with code 0.
                                doCallBack(callbacks, "", 0);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Invalid JSON lands here and answers an empty value with code 3.
            doCallBack(callbacks, "", 3);
        }


    }


}
