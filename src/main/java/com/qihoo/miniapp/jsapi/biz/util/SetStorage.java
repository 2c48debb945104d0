/*
 * Persists one string value for a mini app. The handler parses the JSON argument for "key" and
 * "data" and rejects either when empty. It then writes the value to MMKV under app id plus uid
 * plus key, the same name RemoveStorage deletes.
 */
package com.qihoo.miniapp.jsapi.biz.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.utils.MMKVUtil;

import org.json.JSONObject;

public class SetStorage extends MiniAppAbsBridgeHandler {

    public String TAG = SetStorage.class.getSimpleName();
    public final String KEY = "key";
    public final String VALUE = "data";

    public SetStorage(MAContext maContext) {
        super(maContext);
    }

    @SuppressLint("CheckResult")
    @Override
    public void handler(String data, WJCallbacks function) {
        super.handler(data, function);
        try {
            // When the base check fails, the method returns without calling back at all.
            if (!checkData()) return;
            JSONObject jsonObject = new JSONObject(data);

            String key = jsonObject.optString(KEY);
            String value = jsonObject.optString(VALUE);
            if (TextUtils.isEmpty(key)) {
                doCallBackFailed(function, -1, errorMsgEmpty(TAG, KEY));
                return;
            }

            // An empty "data" value is refused, so this handler never writes an empty string;
            // entries are cleared through RemoveStorage instead.
            if (TextUtils.isEmpty(value)) {
                doCallBackFailed(function, -1, errorMsgEmpty(TAG, "value"));
                return;
            }

            String appId = maContext.getAppId();
            String uin = maContext.getUid();
            boolean isSuc = MMKVUtil.defaultHolder().encode(appId + uin + key, value);
            if (isSuc) {
                doCallBackSuccess(cb);
            } else {
                doCallBackFailed(cb, -1001, "failed to save");
            }
        } catch (Exception e) {
            doCallBackFailed(cb, -1001, e.getMessage());
        }
    }
}
