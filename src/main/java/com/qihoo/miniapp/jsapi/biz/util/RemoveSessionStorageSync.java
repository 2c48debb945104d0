/*
 * Deletes one session-storage key for the current mini app and user. Both entry points expect the
 * parameters as a JSON array holding exactly one key name. They remove that key under the scope
 * key appid + uid and return an empty success string. Parse errors, a wrong length and removal
 * exceptions all become the same fail string. The prompt variant answers through confirm; the
 * other variant returns the string.
 */
package com.qihoo.miniapp.jsapi.biz.util;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.manager.MiniAppSessionStorageManager;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;

import org.json.JSONArray;

/**
 * 【H5】【Native】native保存H5网页的数据 - 删除
 */
public class RemoveSessionStorageSync extends MiniAppAbsBridgeHandler {


    public RemoveSessionStorageSync(MAContext context) {
        super(context);
    }

    @Override
    @Deprecated
    public void handlerSync(String params, JsPromptResult jsPromptResult) {
        // errorMsg starts as "1". It is the text confirmed only when a Throwable that is not an
        // Exception escapes the inner block.
        String errorMsg = "1";
        String result;
        try {
            try {
                String appid = maContext.getAppId();
                String uid = maContext.getUid();
                // For example, ["token"] removes "token" from the storage scoped to appid + uid. A
                // string that is not a JSON array takes the fail branch.
                JSONArray params_array = new JSONArray(params);
                // Both [] and ["a","b"] are rejected. The fail text below replaces the thrown
                // message.
                if (params_array.length() != 1) {
                    errorMsg = "data length != 1";
                    throw new Exception(errorMsg);
                }
                String keyName = params_array.optString(0);
                // The scope key matches the one the get and clear handlers build, so removal acts
                // on the entries they read and clear.
                MiniAppSessionStorageManager.Companion.get().removeSessionStorageSync(appid + uid, keyName);
                result = callbackSuccessString("");
            } catch (Exception e) {
                result = callbackFailString("remove session storage fail!");
            }
        } catch (Throwable e) {
            // The prompt is confirmed before the rethrow, so it is answered even when a Throwable
            // escapes.
            jsPromptResult.confirm(errorMsg);
            throw e;
        }
        // On the normal path, the success or fail string from the inner block is confirmed here.
        jsPromptResult.confirm(result);
    }

    @Override
    public String handlerSync(String method) {
        String errorMsg = "1";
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
                MiniAppSessionStorageManager.Companion.get().removeSessionStorageSync(appid + uid, keyName);
                return callbackSuccessString("");
            } catch (Exception e) {
                return callbackFailString("remove session storage fail!");
            }
        } catch (Throwable e) {
            // A Throwable that is not an Exception yields errorMsg instead of propagating.
            return errorMsg;
        }
    }
}
