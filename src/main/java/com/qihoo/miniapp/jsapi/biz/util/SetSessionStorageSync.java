/*
 * Synchronously stores a session value for the current mini app. Both overloads parse argv as a
 * JSON array [key, value] and hand it to the session storage manager under a namespace made of app
 * id plus uid. The non-deprecated overload returns the success or fail string directly; the
 * deprecated one delivers the same string through JsPromptResult.confirm.
 */
package com.qihoo.miniapp.jsapi.biz.util;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.manager.MiniAppSessionStorageManager;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;

import org.json.JSONArray;

public class SetSessionStorageSync extends MiniAppAbsBridgeHandler {
    public SetSessionStorageSync(MAContext maContext) {
        super(maContext);
    }

    @Override
    public String handlerSync(String argv) {
        String result = "";
        try {
            String appId = maContext.getAppId();
            String uin = maContext.getUid();
            JSONArray jsonArray = new JSONArray(argv);
            // Any other length, such as ["k"] or ["k","v","x"], jumps to the catch, so the caller
            // gets the fail string.
            if (jsonArray.length() != 2) {
                throw new Exception("");
            }
            String key = jsonArray.optString(0);
            // optString turns non-string elements into text, so [\"k\", 5] stores the value "5".
            String value = jsonArray.optString(1);
            MiniAppSessionStorageManager.Companion.get().setSessionStorageSync(appId + uin, key, value);
            result = callbackSuccessString("");
        } catch (Exception e) {
            result = callbackFailString("data save fail !");
        } finally {
            // Because the return sits in finally, the method always returns result, which is the
            // success string or the fail string.
            return result;
        }
    }

    @Override
    @Deprecated
    public void handlerSync(String argv, JsPromptResult jsPromptResult) {
        String result = "";
        try {
            String appId = maContext.getAppId();
            String uin = maContext.getUid();
            JSONArray jsonArray = new JSONArray(argv);
            if (jsonArray.length() != 2) {
                throw new Exception("");
            }
            String key = jsonArray.optString(0);
            String value = jsonArray.optString(1);
            MiniAppSessionStorageManager.Companion.get().setSessionStorageSync(appId + uin, key, value);
            result = callbackSuccessString("");
        } catch (Exception e) {
            result = callbackFailString("data save fail !");
        } finally {
            // Confirming inside finally means the JS prompt is answered on both success and
            // failure.
            jsPromptResult.confirm(result);
        }
    }
}
