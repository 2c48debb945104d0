/*
 * Clears the session storage kept for the current mini app and user, through either a prompt-based
 * bridge call or a direct sync call. Both paths build the same scope key from app id and uid. Both
 * turn any Exception into a fixed fail string instead of letting it escape.
 */
package com.qihoo.miniapp.jsapi.biz.util;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.manager.MiniAppSessionStorageManager;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;

/**
 * 【H5】【Native】native保存H5网页的数据 - 清除数据
 */
public class ClearSessionStorageSync extends MiniAppAbsBridgeHandler {


    public ClearSessionStorageSync(MAContext context) {
        super(context);
    }

    @Override
    @Deprecated
    public void handlerSync(String s, JsPromptResult jsPromptResult) {
        // result starts as "" so that the finally block still has a string to confirm when
        // something other than an Exception is thrown.
        String result = "";
        try {
            try {
                String appid = maContext.getAppId();
                String uid = maContext.getUid();
                // The scope key is appid + uid joined with no separator, the same key the get and
                // remove handlers in this package build.
                MiniAppSessionStorageManager.Companion.get().clearSessionStorageSync(appid + uid);
                result = callbackSuccessString("");
            } catch (Exception e) {
                result = callbackFailString("clear session storage fail!");
            }
        } finally {
            // Confirming in finally means the prompt is answered on every path, including failure.
            jsPromptResult.confirm(result);
        }
    }

    @Override
    public String handlerSync(String method) {
        try {
            try {
                String appid = maContext.getAppId();
                String uid = maContext.getUid();
                MiniAppSessionStorageManager.Companion.get().clearSessionStorageSync(appid + uid);
                return callbackSuccessString("");
            } catch (Exception e) {
                return callbackFailString("clear session storage fail!");
            }
        } catch (Throwable e) {
            // A Throwable that is not an Exception yields an empty string instead of propagating
            // to the bridge.
            return "";
        }
    }
}
