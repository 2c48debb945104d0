/*
 * Lets web pages read and write any string entry of AppConfig2.PreferenceStore by key through the
 * JS bridge. callMethod sends the two method names to getValueByKey and setValueByKey, and both
 * answer at once with a single "result" entry.
 */
package com.quaralia.dzt.utils;

import androidx.annotation.NonNull;

import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;

import com.platform.applets.lifecycle.AppletsLifecycle;
import app.ui.style.AppConfig2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OA_FrmDbUtil implements IBridgeImpl {
    public static String RegisterName = "oa_frmdbutil";

    public static void getValueByKey(AppletsLifecycle appModule, EJSWebView webView, JSONObject data, Callback callback) {
        Map<String, String> returnData = new HashMap<>(1);
        // A missing "key" becomes "", so the lookup uses the empty key.
        String key = data.optString("key");
        returnData.put("result", AppConfig2.PreferenceStore.get(key));
        callback.applySuccess((Object) returnData);
    }

    public static void setValueByKey(AppletsLifecycle appModule, EJSWebView webView, JSONObject data, Callback callback) {
        String key = data.optString("key");
        // A missing "value" is stored as "", and the stored value is echoed back as "result".
        String value = data.optString("value");
        AppConfig2.PreferenceStore.put(key, value);
        Map<String, String> returnData = new HashMap<>(1);
        returnData.put("result", value);
        callback.applySuccess((Object) returnData);
    }

    @Override
    public void callMethod(String methodName, AppletsLifecycle appModule, EJSWebView webView, JSONObject data, Callback callback) {
        // Unknown names match no case and get no callback.
        switch (methodName) {
            case "setValueByKey":
                setValueByKey(appModule, webView, data, callback);
                break;
            case "getValueByKey":
                getValueByKey(appModule, webView, data, callback);
                break;
        }
    }

    @NonNull
    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> methodArray = new ArrayList<>();
        methodArray.add("setValueByKey");
        methodArray.add("getValueByKey");
        return methodArray;
    }
}
