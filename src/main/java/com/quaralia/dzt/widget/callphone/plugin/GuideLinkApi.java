/*
 * JavaScript bridge module registered as "guidelinkapi" that exposes one method, launch, which
 * opens the manufacturer permission-guide list. provideMethodNames advertises that name, and
 * callMethod dispatches on it.
 */
package com.quaralia.dzt.widget.callphone.plugin;

import androidx.annotation.NonNull;

import com.quaralia.dzt.widget.callphone.view.ManufacturerListActivity;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;

import com.platform.applets.lifecycle.AppletsLifecycle;

import java.util.ArrayList;

import org.json.JSONObject;

public class GuideLinkApi implements IBridgeImpl {
    public static String RegisterName = "guidelinkapi";

    /***
     * 启动手机品牌权限设置
     */
    public static
    void launch(AppletsLifecycle plugin, EJSWebView output, JSONObject jsonObject, Callback callback) {
        // Success is reported right after the activity is requested, without waiting for the user
        // to act in the guide.
        ManufacturerListActivity.start(plugin.getPageControl().getContext());
        callback.applySuccess();
    }


    @Override
    public void callMethod(String methodName, AppletsLifecycle plugin, EJSWebView p2, JSONObject methodParam, Callback callback) {
        // Names other than "launch" fall through silently, and the callback is never invoked for
        // them.
        switch (methodName) {
            case "launch":
                launch(plugin, p2, methodParam, callback);
                break;
        }
    }


    @NonNull
    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> methodNames = new ArrayList<>();
        methodNames.add("launch");
        return methodNames;
    }

}
