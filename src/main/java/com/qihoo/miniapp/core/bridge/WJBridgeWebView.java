/*
 * Builds a WebView that comes preconfigured for the JS bridge. Every constructor calls _init,
 * which creates one WJBridgeProvider bound to this view. It then applies settings, installs a page
 * client and a chrome client that share that provider, appends a token to the user agent, and
 * exposes a MiniAppBridgeInterface to page script. The bridge methods and loadUrl with callbacks
 * all delegate to the provider. _init runs during construction, while jsWebView is still null, so
 * the contract reaches both clients only through a later setJsWebView call. destroy tears down the
 * provider before the view itself.
 */
package com.qihoo.miniapp.core.bridge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.qihoo.miniapp.BuildConfig;
import com.qihoo.miniapp.ui.MiniAppContract;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import com.zallavo.im.jsapi.jsbridge.WJMessage;

import java.util.List;

public class WJBridgeWebView extends WebView implements WebViewJavascriptBridge, WJWebLoader {
    public static final String TAG = "WJBridgeWebView";

    public WJBridgeWebViewClient webViewClient;
    public WJBridgeWebChromeViewClient wjBridgeWebChromeViewClient;
    /**
     * There is one provider per view, shared by both clients and the JavaScript interface object.
     */
    public WJBridgeProvider mProvider;
    public MiniAppContract jsWebView;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WJBridgeWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        _init();
    }

    public WJBridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _init();
    }

    public WJBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _init();
    }

    public WJBridgeWebView(Context context) {
        super(context);
        _init();
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    private void _init() {
        // The provider must exist first because the clients and the interface built further down
        // in _init take it as an argument.
        mProvider = WJBridgeProvider.newInstance(this);

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        setScrollbarFadingEnabled(false);
        getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        getSettings().setJavaScriptEnabled(true);
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);
        getSettings().setDisplayZoomControls(false);
        getSettings().setSavePassword(false); // 让 webview 不要保存密码，避免安全问题
        getSettings().setUseWideViewPort(true);// 设置此属性，可任意比例缩放。大视图模式
        getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        getSettings().setLoadWithOverviewMode(true);// 适应屏幕
        getSettings().setAllowFileAccess(true);

        // 非全局变量：js localStorage化 不能通用
        String path = getContext().getFilesDir().getAbsolutePath() + "/cache/";
        getSettings().setAppCachePath(path);
        // 1024 * 1024 * 20 is 20,971,520 bytes, or 20 MB.
        getSettings().setAppCacheMaxSize(1024 * 1024 * 20);
        getSettings().setAppCacheEnabled(true);

        // 开启database storage API功能
        getSettings().setUseWideViewPort(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setDatabasePath(path);
        getSettings().setDatabaseEnabled(true);
        getSettings().setAllowFileAccessFromFileURLs(true);
        // File URLs may read other file URLs, but they may not reach arbitrary origins.
        getSettings().setAllowUniversalAccessFromFileURLs(false);
        getSettings().setSupportMultipleWindows(true);
        getSettings().supportMultipleWindows();

        // The mixed content mode is set only on API 21 and above, using the framework's int
        // constant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // With LOAD_NO_CACHE, pages and resources are not served from the HTTP cache.
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The factory methods are called from the constructor. Any subclass override therefore
        // runs before that subclass's own field initializers.
        setWebViewClient(onCreateWebViewClient());
        setWebChromeClient(onCreateChromeWebViewClient());

        String agent = getSettings().getUserAgentString();
        // The " torlaren" token is appended to the default agent so pages can tell they run inside
        // this container.
        agent = agent + " torlaren";
        getSettings().setUserAgentString(agent);
        //4.4后可用，启用chrome devtool检查
        WebView.setWebContentsDebuggingEnabled(BuildConfig.isDebug);

        // Page script reaches this object as the global named "MiniAppBridge".
        addJavascriptInterface(new MiniAppBridgeInterface(mProvider, this), "MiniAppBridge");

    }

    public WJBridgeWebViewClient onCreateWebViewClient() {
        webViewClient = new WJBridgeWebViewClient(mProvider);
        // During construction jsWebView is still null here, so the client starts without a
        // contract.
        webViewClient.setJsWebView(jsWebView);
        return webViewClient;
    }

    public WJBridgeWebChromeViewClient onCreateChromeWebViewClient() {
        wjBridgeWebChromeViewClient = new WJBridgeWebChromeViewClient(mProvider);
        wjBridgeWebChromeViewClient.setJsWebView(jsWebView);
        return wjBridgeWebChromeViewClient;
    }

    @Override
    public void destroy() {
        // The provider is cleaned up while the underlying view is still alive.
        mProvider.destroy();
        super.destroy();
    }

    @Override
    public void setStartupMessages(List<WJMessage> messages) {
        mProvider.setStartupMessages(messages);
    }

    @Override
    public void setDefaultHandler(WJBridgeHandler handler) {
        mProvider.setDefaultHandler(handler);
    }

    @Override
    public void send(String data) {
        mProvider.send(data);
    }

    @Override
    public void send(String data, WJCallbacks callbacks) {
        mProvider.send(data, callbacks);
    }

    @Override
    public void callHandler(String handlerName, String data, WJCallbacks callbacks) {
        mProvider.callHandler(handlerName, data, callbacks);
    }

    @Override
    public void registerHandler(String handlerName, WJBridgeHandler handler) {
        mProvider.registerHandler(handlerName, handler);
    }

    @Override
    public void loadUrl(String url, WJCallbacks callbacks) {
        mProvider.loadUrl(url, callbacks);
    }

    /**
     * Each client is updated only if it has been created. The field is stored last, so clients
     * created afterwards pick it up in the factory methods.
     */
    public void setJsWebView(MiniAppContract jsWebView) {
        if (webViewClient != null) {
            webViewClient.setJsWebView(jsWebView);
        }
        if (wjBridgeWebChromeViewClient != null) {
            wjBridgeWebChromeViewClient.setJsWebView(jsWebView);
        }
        this.jsWebView = jsWebView;
    }

}
