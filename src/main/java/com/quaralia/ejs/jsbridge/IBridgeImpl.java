package com.quaralia.ejs.jsbridge;

import com.platform.applets.lifecycle.AppletsLifecycle;
import com.quaralia.ejs.view.webview.EJSWebView;

import org.json.JSONObject;

import java.util.List;

/**
 * 轻应用 JS 接口的实现：H5 调用的 "接口名.方法名" 交给 callMethod，结果经 Callback 回传。
 */
public interface IBridgeImpl {
    void callMethod(String methodName, AppletsLifecycle lifecycle, EJSWebView webView, JSONObject formData, Callback cb);

    /**
     * 本接口向 H5 提供的方法名列表
     */
    List<String> provideMethodNames();
}
