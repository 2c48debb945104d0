package com.quaralia.ejs.api;

import com.platform.applets.lifecycle.AppletsLifecycle;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The offline H5 pages' "auth" API: the page asks for the user's auth code for an app key. The app
 * supplies how the code is fetched (com.quaralia.app.jsapi.WplAuthApi).
 */
public abstract class AuthApi implements IBridgeImpl {

    public static String RegisterName = "auth";

    @Override
    public void callMethod(String methodName, AppletsLifecycle lifecycle, EJSWebView webView, JSONObject formData, Callback cb) {
        if ("getUserAuthCode".equals(methodName)) {
            getUserAuthCode(lifecycle, webView, formData, cb);
        }
    }

    @Override
    public List<String> provideMethodNames() {
        List<String> names = new ArrayList<>();
        names.add("getUserAuthCode");
        return names;
    }

    public abstract void getUserAuthCode(AppletsLifecycle webLoader, EJSWebView ejsWebView, JSONObject jsonObject, Callback callback);
}
