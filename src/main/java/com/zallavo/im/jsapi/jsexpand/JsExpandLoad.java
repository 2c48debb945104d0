/*
 * Loads a script in a WebView as a URL, adding the javascript prefix unless it is already there;
 * empty or null scripts get the prefix too.
 */
package com.zallavo.im.jsapi.jsexpand;

import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;

/**
 * <p>
 * 加载 js，缺少 javascript: 前缀时补上
 */

public class JsExpandLoad {
    public static String prefix ="javascript:;";

    public static void loadJs(WebView webView,String script) {
        if(TextUtils.isEmpty(script) || !script.startsWith(prefix)){
            script = prefix + script;
        }
        webView.loadUrl(script);
    }
}
