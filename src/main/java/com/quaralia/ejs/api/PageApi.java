package com.quaralia.ejs.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quaralia.ejs.R;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.pagerouter.core.PageRouter;
import com.platform.applets.lifecycle.AppletsLifecycle;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The page API's native page entry that the other APIs call: opens the page named by "className"
 * (an Activity class, else a page-router path) with the "data" object as its extras.
 */
public final class PageApi {

    private PageApi() {
    }

    public static void openLocal(AppletsLifecycle lifecycle, EJSWebView webView, JSONObject formData, Callback cb) {
        String className = formData.optString("className");
        Activity activity = lifecycle.getPageControl().getActivity();
        if (className.isEmpty() || activity == null) {
            cb.applyFail(webView.getContext().getString(R.string.status_request_error));
            return;
        }
        Bundle extras = new Bundle();
        JSONObject data = formData.optJSONObject("data");
        if (data != null) {
            Iterator<String> keys = data.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extras.putString(key, data.optString(key));
            }
        }
        try {
            activity.startActivity(new Intent(activity, Class.forName(className)).putExtras(extras));
        } catch (ClassNotFoundException e) {
            PageRouter.getsInstance().build(className).withBundle(extras).withTarget(activity).navigation();
        }
        cb.applySuccess();
    }
}
