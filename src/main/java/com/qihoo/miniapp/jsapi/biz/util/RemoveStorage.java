/*
 * Deletes one stored value for a mini app over the bridge. The handler reads the "key" field from
 * the JSON argument and rejects an empty key. It then removes the MMKV entry named by the app id,
 * user id and key, and reports the outcome to the callback.
 */
package com.qihoo.miniapp.jsapi.biz.util;

import android.text.TextUtils;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.utils.MMKVUtil;
import com.qihoo.miniapp.utils.log.LogFactory;

import org.json.JSONObject;

public class RemoveStorage extends MiniAppAbsBridgeHandler {

    public String TAG = RemoveStorage.class.getSimpleName();
    public final String KEY = "key";

    public RemoveStorage(MAContext maContext) {
        super(maContext);
    }

    @Override
    public void handler(String argv, WJCallbacks webViewCallback) {
        super.handler(argv, webViewCallback);
        try {
            String key = new JSONObject(argv).optString(KEY);
            if (TextUtils.isEmpty(key)) {
                LogFactory.d("RemoveStorage", " key is empty ");
                doCallBackFailed(webViewCallback, -1, errorMsgEmpty(TAG, KEY));
                return;
            }
            String appId = maContext.getAppId();
            String uin = maContext.getUid();
            // The entry name joins app id, uid and key with no separator, the same way SetStorage
            // builds it, so a value is removed only when all three parts match what was encoded.
            boolean isSuc = MMKVUtil.defaultHolder().removeValueForKey(appId + uin + key);
            if (isSuc) {
                doCallBackSuccess(webViewCallback);
            } else {
                doCallBackFailed(webViewCallback, -1001, "remove to failed");
            }
        } catch (Exception e) {
            // A malformed argv makes the JSONObject constructor throw, so it ends up here and is
            // reported with code -1001 and the exception message.
            e.printStackTrace();
            doCallBackFailed(webViewCallback, -1001, e.getMessage());
        }
    }
}
