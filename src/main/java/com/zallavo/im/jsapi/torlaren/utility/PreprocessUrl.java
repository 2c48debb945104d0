/*
 * Has the cloud service rewrite a URL that the page sends under the key "macro", and returns the
 * result. handler reads data as JSON and, for a non-empty macro, subscribes to
 * CloudService.preprocessUrl. The processed URL comes back with code 0. An error from that stream,
 * an empty or missing macro, or malformed JSON each give a null result with code 1.
 */
package com.zallavo.im.jsapi.torlaren.utility;

import android.text.TextUtils;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.sdk.wrapper.KKClient;

import app.cloud.service.CloudService;

import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class PreprocessUrl extends AbsBridgeHandler {
    public static final String MACRO = "macro";

    public PreprocessUrl(JsBridgeWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void handler(String data, WJCallbacks jsCallback) {
        super.handler(data, jsCallback);
        try {
            // optString returns an empty string when the key is absent, so a missing macro goes to
            // the else branch instead of throwing.
            String jumpUrl = new JSONObject(data).optString(MACRO);
            if (!TextUtils.isEmpty(jumpUrl)) {
                // The reply is sent when the stream emits, which may be after handler has
                // returned; the subscription is not stored.
                KKClient.getService(CloudService.class).preprocessUrl(jumpUrl)
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String url) {
                                doCallBack(jsCallback, url, 0);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                throwable.printStackTrace();
                                doCallBack(jsCallback, null, 1);
                            }
                        });
            } else {
                doCallBack(jsCallback, null, 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            doCallBack(jsCallback, null, 1);
        }
    }
}
