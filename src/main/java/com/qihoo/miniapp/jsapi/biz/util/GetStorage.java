/*
 * Reads the string stored under a caller-supplied key for the current mini app and user from the
 * key-value store of MMKVUtil, and returns it through the bridge callback. The input must be a
 * JSON object with a non-empty "key". The stored entry's key is appid + uid + key. An empty key
 * fails with -1, and any exception reports "" with code -100.
 */
package com.qihoo.miniapp.jsapi.biz.util;

import android.text.TextUtils;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.utils.MMKVUtil;
import com.qihoo.miniapp.utils.log.LogFactory;

import org.json.JSONObject;

/**
 * 【MiniApp】【Native】获取本地键值对数据
 */
public class GetStorage extends MiniAppAbsBridgeHandler {

    public String TAG = GetStorage.class.getSimpleName();
    public final String KEY = "key";

    public GetStorage(MAContext maContext) {
        super(maContext);
    }

    @Override
    public void handler(String data, WJCallbacks wjCallbacks) {
        super.handler(data, wjCallbacks);
        try {

            JSONObject jsonObj = new JSONObject(data);
            // optString gives "" for a missing key, so both {} and {"key":""} take the empty
            // branch below.
            String key = jsonObj.optString(KEY);
            if (TextUtils.isEmpty(key)) {
                LogFactory.d("GetStorage", " key is empty ");
                doCallBackFailed(wjCallbacks, -1, errorMsgEmpty(TAG, KEY));
                return;
            }
            String current_appid = maContext.getAppId();
            String uid = maContext.getUid();
            // For example, app "a1", uid "u9" and key "name" read the entry "a1u9name".
            key = current_appid + uid + key;
            String value = MMKVUtil.defaultHolder().decodeString(key);
            // Whatever decodeString returns is passed back with code 0.
            doCallBack(wjCallbacks, value, 0);

        } catch (Exception e) {
            e.printStackTrace();
            // Malformed JSON and store errors both report an empty value with code -100.
            doCallBack(wjCallbacks, "", -100);
        }
    }

}
