/*
 * Acts as a fallback bridge handler. When a callback is present, async calls get a JSON error
 * reply with code 100. Every other hook is empty, and the string form of handlerSync returns null.
 */
package com.qihoo.miniapp.core.bridge;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;

import org.json.JSONException;
import org.json.JSONObject;

public class WJDefaultHandler implements WJBridgeHandler {

    @Override
    public void handler(String data, WJCallbacks jsCallback) {
        // When there is no callback, the call is dropped and nothing is sent back.
        if (jsCallback != null) {
            sendMessage(100, "接口未注册", jsCallback);
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRegisterHandler(WJBridgeProvider provider) {
    }

    @Override
    public String handlerSync(final String data) {
        // A null return gives the caller no sync result.
        return null;
    }

    /**
     * The reply looks like {"errcode":"100","errmsg":...,"data":{}}. Note that errcode is stored
     * as a string, not a number.
     */
    public void sendMessage(int errcode, String errmsg, WJCallbacks callback) {
        JSONObject obj = new JSONObject();
        String response;
        try {
            obj.put("errcode", String.valueOf(errcode));
            obj.put("errmsg", errmsg);
            obj.put("data", new JSONObject());
            response = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // If building the JSON fails, the callback receives this plain text instead of JSON.
            response = "json exception";
        }
        callback.onCallback(response);
    }

    @Override
    public void handlerErr(Throwable error, String data, WJCallbacks callback) {
    }

    @Override
    public void handlerSync(String data, JsPromptResult result) {

    }

}
