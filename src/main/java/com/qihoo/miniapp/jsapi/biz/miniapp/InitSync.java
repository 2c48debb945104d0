/*
 * Answers the mini-app init bridge call with an SDK version string and the list of native APIs the
 * wrapper exposes, leaving out the "config" and "init" entries. Two overloads build the same
 * payload. One confirms it through a WebView prompt result, and the other returns it as a string.
 */
package com.qihoo.miniapp.jsapi.biz.miniapp;

import android.text.TextUtils;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.utils.log.LogFactory;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitSync extends MiniAppAbsBridgeHandler {
    public static final String TAG = "InitSync";

    public InitSync(MAContext maContext) {
        super(maContext);
    }

    /**
     * MiniApp初始化
     * <p>JS API CALLBACK VALUE: {sdkVersion [String],  apiList [List<{key [String]}>]}</p>
     *
     * @param jsonStr MiniApp页面请求Native的API参数
     * @param result  用于返回MiniApp页面需要回调的数据JSON
     */
    @Override
    @Deprecated
    public void handlerSync(String jsonStr, JsPromptResult result) {
        String jsApiList = "";
        try {
            // The order follows the wrapper's list; for example [init, config, request, upload]
            // yields apiList [{key:request},{key:upload}].
            List<String> apiList = maContext.getWrapper().getApis();
            JSONArray arr = new JSONArray();
            for (int i = 0, size = apiList.size(); i < size; i++) {
                if (TextUtils.equals(apiList.get(i), "config") || TextUtils.equals(apiList.get(i), "init")) {
                    continue;
                }
                arr.put(new JSONObject()
                        .put("key", apiList.get(i)));
            }
            JSONObject data = new JSONObject();
            // A fixed version string is reported to the page, whatever the wrapper's APIs are.
            data.put("sdkVersion", "1.1.0");
            data.put("apiList", arr);
            jsApiList = callbackSuccessString(data);
        } catch (Exception e) {
            // Any failure while reading the APIs or building the JSON still produces a success
            // callback, carrying an empty payload instead of the object.
            jsApiList = callbackSuccessString("");
        } finally {
            LogFactory.e(TAG, "jsApiList = " + jsApiList);
            // This runs in finally, so the page's prompt always receives an answer, even after an
            // exception.
            result.confirm(jsApiList);
        }
    }

    @Override
    public String handlerSync(String jsonStr) {
        String jsApiList = "";
        try {
            List<String> apiList = maContext.getWrapper().getApis();
            JSONArray arr = new JSONArray();
            for (int i = 0, size = apiList.size(); i < size; i++) {
                if (TextUtils.equals(apiList.get(i), "config") || TextUtils.equals(apiList.get(i), "init")) {
                    continue;
                }
                arr.put(new JSONObject()
                        .put("key", apiList.get(i)));
            }
            JSONObject data = new JSONObject();
            data.put("sdkVersion", "1.1.0");
            data.put("apiList", arr);
            jsApiList = callbackSuccessString(data);
        } catch (Exception e) {
            jsApiList = callbackSuccessString("");
        } finally {
            LogFactory.e(TAG, "jsApiList = " + jsApiList);
            // Returning from finally hands back either the built payload or the empty fallback.
            return jsApiList;
        }
    }
}
