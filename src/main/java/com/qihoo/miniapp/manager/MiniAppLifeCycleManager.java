/*
 * Sends page lifecycle events to a bridged web view by evaluating fixed JavaScript calls to
 * onShow, onLoad, onHide and onUnload. Each static method does nothing for a null view and
 * discards the script's return value.
 */
package com.qihoo.miniapp.manager;

import android.os.Handler;

import com.qihoo.miniapp.core.bridge.WJBridgeWebView;
import com.tencent.smtt.sdk.ValueCallback;

public class MiniAppLifeCycleManager {
    //app显示
    public static final String JAVASCRIPT_ON_SHOW = "javascript:onShow()";
    //app 加载完成
    public static final String JAVASCRIPT_ON_LOAD = "javascript:onLoad()";
    //app隐藏
    public static final String JAVASCRIPT_ON_HIDE = "javascript:onHide()";
    //app 清除
    public static final String JAVASCRIPT_ON_UNLOAD = "javascript:onUnload()";
    //日志标签
    public static final String TAG = "MiniAppLifeCycleManager";

    public static void invokeOnHide(WJBridgeWebView webView) {

        if (webView != null) {
            // The callback ignores the script result, so failures in the page are not seen here.
            webView.evaluateJavascript(JAVASCRIPT_ON_HIDE, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        }

    }

    public static void invokeOnLoad(WJBridgeWebView webView) {
        if (webView != null) {
            webView.evaluateJavascript(JAVASCRIPT_ON_LOAD, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        }
    }

    /**
     * The view is checked for null only when the call is scheduled, not when it runs.
     */
    public static void invokeOnShow(final WJBridgeWebView webView) {
        if (webView != null) {
            //延迟执行onShow
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(JAVASCRIPT_ON_SHOW, new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {

                        }
                    });
                }
            }, 300);
        }
    }

    public static void invokeOnUnload(WJBridgeWebView webView) {
        if (webView != null) {
            webView.evaluateJavascript(JAVASCRIPT_ON_UNLOAD, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        }
    }
}
