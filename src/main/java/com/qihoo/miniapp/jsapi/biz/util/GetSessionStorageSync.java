/*
 * Reads one session-storage value for the current mini app and user. Both entry points expect the
 * parameters as a JSON array holding exactly one key name. They look the key up under the scope
 * key appid + uid and wrap the value in a success string. Parse errors, a wrong array length and
 * lookup exceptions all become the same fail string. The prompt variant answers through confirm;
 * the other variant returns the string.
 */
package com.qihoo.miniapp.jsapi.biz.util;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.manager.MiniAppSessionStorageManager;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;

import org.json.JSONArray;

/**
 * 【H5】【Native】native保存H5网页的数据 - 获取数据
 */
public class GetSessionStorageSync extends MiniAppAbsBridgeHandler {


    public GetSessionStorageSync(MAContext context) {
        super(context);
    }

    @Override
    @Deprecated
    public void handlerSync(String params, JsPromptResult jsPromptResult) {
        // errorMsg is used only when something other than an Exception escapes the inner block.
        String errorMsg = "";
        String result;
        try {
            try {
                String appid = maContext.getAppId();
                String uid = maContext.getUid();
                // For example, params ["token"] gives keyName "token". A string that is not a JSON
                // array throws JSONException and takes the fail branch.
                JSONArray params_array = new JSONArray(params);
                // Both [] and ["a","b"] are rejected. The thrown message does not reach the
                // caller, because the catch below replaces it with fixed fail text.
                if (params_array.length() != 1) {
                    errorMsg = "data length != 1";
                    throw new Exception(errorMsg);
                }
                String keyName = params_array.optString(0);
                result = callbackSuccessString(MiniAppSessionStorageManager.Companion.get().getSessionStorageSync(appid + uid, keyName));
            } catch (Exception e) {
                result = callbackFailString("get session storage fail");
            }
        } catch (Throwable e) {
            // The prompt is confirmed before the rethrow, so it is answered even when a Throwable
            // escapes.
            jsPromptResult.confirm(errorMsg);
            throw e;
        }
        // On the normal path, the success or fail string built in the inner block is confirmed
        // here.
        jsPromptResult.confirm(result);
    }

    @Override
    public String handlerSync(String method) {
        String errorMsg = "";
        try {
            try {
                String appid = maContext.getAppId();
                String uid = maContext.getUid();
                // The method argument carries the same one-element JSON array as params in the
                // prompt variant.
                JSONArray params_array = new JSONArray(method);
                if (params_array.length() != 1) {
                    errorMsg = "data length != 1";
                    throw new Exception(errorMsg);
                }
                String keyName = params_array.optString(0);
                return callbackSuccessString(MiniAppSessionStorageManager.Companion.get().getSessionStorageSync(appid + uid, keyName));
            } catch (Exception e) {
                return callbackFailString("get session storage fail");
            }
        } catch (Throwable e) {
            // A Throwable that is not an Exception yields errorMsg instead of propagating.
            return errorMsg;
        }
    }
}
