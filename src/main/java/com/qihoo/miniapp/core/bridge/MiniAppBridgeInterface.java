/*
 * Receives raw bridge messages from JavaScript and routes them to the WJBridgeProvider by their
 * wvjbscheme prefix. The two queue-fetch kinds are posted to the main looper, so the provider
 * handles them on the UI thread. The sync kind runs on the calling bridge thread because JS is
 * blocked waiting for its return value.
 */
package com.qihoo.miniapp.core.bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.qihoo.miniapp.utils.log.LogFactory;

/**
 * 接收从Javascript端发出的数据
 * <p>
 * 交互方式 wvjbscheme://__WVJB_QUEUE_MESSAGE__
 */
public class MiniAppBridgeInterface {
    public static final String TAG = "MiniAppBridgeInterface";
    public WJBridgeWebView webView;
    public WJBridgeProvider mProvider;
    /**
     * A main-looper handler, since JavascriptInterface methods are not called on the UI thread.
     */
    public Handler handler;

    public MiniAppBridgeInterface(WJBridgeProvider provider, WJBridgeWebView webView) {
        this.handler = new Handler(Looper.getMainLooper());
        this.mProvider = provider;
        this.webView = webView;
    }


    /**
     * post message from js
     */
    @JavascriptInterface
    public String postMessages(String message) {
        LogFactory.d(TAG, "received message from js :" + message);
        String returnStr = null;
        // Only asks the provider to fetch the pending queue from the WebView, and returns null to
        // JS.
        if (message.startsWith("wvjbscheme://__WVJB_QUEUE_MESSAGE__")) { // 取出Js正在等待的实时消息
            handler.post(() -> mProvider.fetchMessageQueue(webView));
        } else if (message.startsWith("wvjbscheme://return/_fetchQueue/")) {// java 调用js 后，js处理后返回
            handler.post(() -> {
                String msg = message.replace("wvjbscheme://return/_fetchQueue/", "");
                mProvider.fetchMessageQueue(msg);
            });
        } else if (message.startsWith("wvjbscheme://return/_fetchSyncQueue/")) {// 同步调用，类似普通的方法调用一样 带返回参数
            String msg = message.replace("wvjbscheme://return/_fetchSyncQueue/", "");
            // This is the only branch that returns a value to JS. An unknown prefix returns null.
            returnStr = mProvider.flushSyncMessageQueue(msg);
        }
        return returnStr;
    }
}
