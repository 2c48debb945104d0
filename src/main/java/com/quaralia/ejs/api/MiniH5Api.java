package com.quaralia.ejs.api;

import android.net.Uri;
import android.text.TextUtils;

import com.platform.applets.lifecycle.AppletsLifecycle;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;

import app.fragment.PageNavigator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The offline H5 pages' "miniH5" API: navigateTo opens another H5 app ("appId", its page "path" and
 * "extraData") in a page of its own. The app adds its card behaviour (com.quaralia.app.jsapi.WplMiniH5Api).
 */
public class MiniH5Api implements IBridgeImpl {

    public static String RegisterName = "miniH5";

    @Override
    public void callMethod(String methodName, AppletsLifecycle lifecycle, EJSWebView webView, JSONObject formData, Callback cb) {
        if ("navigateTo".equals(methodName)) {
            navigateTo(lifecycle, webView, formData, cb);
        }
    }

    @Override
    public List<String> provideMethodNames() {
        List<String> names = new ArrayList<>();
        names.add("navigateTo");
        return names;
    }

    public void navigateTo(AppletsLifecycle webLoader, EJSWebView ejsWebView, JSONObject jsonObject, Callback callback) {
        String appId = jsonObject.optString("appId");
        if (TextUtils.isEmpty(appId)) {
            callback.applyFail("缺少appId");
            return;
        }
        // extraData ({"a":"1","b":"2"}) goes on the page's address as its query: a=1&b=2
        StringBuilder query = new StringBuilder();
        JSONObject extraData = jsonObject.optJSONObject("extraData");
        if (extraData == null) {
            extraData = parse(jsonObject.optString("extraData"));
        }
        for (Iterator<String> keys = extraData.keys(); keys.hasNext(); ) {
            String key = keys.next();
            query.append(query.length() == 0 ? "" : "&").append(Uri.encode(key)).append('=').append(Uri.encode(extraData.optString(key)));
        }
        PageNavigator.INSTANCE.openH5App(webLoader, appId, jsonObject.optString("path"), query.toString(), true);
        callback.applySuccess();
    }

    private static JSONObject parse(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
