/*
 * Hosts web pages that talk to native code through a WJBridgeProvider created during construction,
 * and forwards every bridge call (send, callHandler, handler registration, startup messages,
 * callback loads) to that provider. _init configures the settings and installs a page client and a
 * chrome client, both given the same provider. Both clients also need the JsWebContract view,
 * which only arrives later through setJsWebView. The chrome client reads the page client's load
 * state to decide when to hide the error view. Touch-intercept requests can be routed to an
 * IEventIntercept instead of the parent.
 */
package com.zallavo.im.jsapi.jsbridge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;

import com.zallavo.BuildConfig;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.core.bridge.WJWebLoader;
import com.zallavo.im.jsapi.cachewebviewlib.utils.NetUtils;
import com.zallavo.im.jsapi.tool.HostReplaceUtil;
import com.zallavo.im.presenter.jsapi.contract.JsWebContract;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import app.common.Logger;

import java.util.List;
import java.util.Map;

public class WJBridgeWebView extends WebView implements WebViewJavascriptBridge, WJWebLoader {

    public static final String TAG = "WJBridgeWebView";
    /**
     * Created in _init before the chrome client, which must come second because its
     * onProgressChanged reads this field's state.
     */
    public WJBridgeWebViewClient webViewClient;
    public WJBridgeProvider mProvider;
    /**
     * Still null while the constructors run, so the clients built in _init get null; setJsWebView
     * is what later hands the real view to both clients.
     */
    public JsWebContract.JsWebView jsWebView;
    /**
     * Read once by onCreateWebViewClient during _init, when it is still false; later changes go
     * through setNeedKKCache.
     */
    public boolean needCache;
    public WJBridgeWebChromeViewClient wjBridgeWebChromeViewClient;

    public WJBridgeWebView(Context context) {
        super(context);
        _init(context);
    }

    public WJBridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        _init(context);
    }

    public WJBridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WJBridgeWebView(Context context, AttributeSet attrs,
                           int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        _init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void _init(Context context) {
        // Must run before the clients are created, since both client constructors receive this
        // provider.
        this.mProvider = WJBridgeProvider.newInstance(this);
        // 设置可以支持缩放
        this.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);//提高渲染的优先级
        this.getSettings().setJavaScriptEnabled(true);
        this.getSettings().setSupportZoom(true);
        this.getSettings().setBuiltInZoomControls(true);

        this.getSettings().setDisplayZoomControls(false);
        this.getSettings().setSavePassword(false);
        this.getSettings().setUseWideViewPort(true);
        this.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        this.getSettings().setLoadWithOverviewMode(true);
        this.getSettings().setAllowFileAccess(true);//设置允许访问文件数据
        // App cache and database storage share one directory under the app's internal files
        // directory.
        String dir = getContext().getFilesDir().getAbsolutePath() + "/cache";
        this.getSettings().setAppCachePath(dir);
        // 1024 * 1024 * 20 = 20,971,520 bytes, i.e. 20 MB.
        this.getSettings().setAppCacheMaxSize(1024 * 1024 * 20);//设置缓冲大小，
        this.getSettings().setAppCacheEnabled(true);
        this.getSettings().setUseWideViewPort(true);
        this.getSettings().setDomStorageEnabled(true);
        this.getSettings().setDatabasePath(dir);
        this.getSettings().setDatabaseEnabled(true);
        this.getSettings().setAllowFileAccessFromFileURLs(false);
        this.getSettings().setAllowUniversalAccessFromFileURLs(false);
        this.getSettings().setSupportMultipleWindows(true);
        this.getSettings().supportMultipleWindows();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 兼容模式加载混合内容
            this.getSettings().setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Cache mode is picked once from the connectivity at construction time; nothing in this
        // class updates it when the network changes.
        if (NetUtils.isConnected(context)) {
            getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);//根据cache-control决定是否从网络上取数据。
        } else {
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//没网，则从本地获取，即离线加载
        }
        // The page client must be installed first, because the chrome client's progress callback
        // dereferences webViewClient.
        setWebViewClient(onCreateWebViewClient(mProvider));
        setWebChromeClient(onCreateChromWebViewClient(mProvider));
        // Makes processHtml callable from page scripts as HTMLOUT.processHtml.
        addJavascriptInterface(new MyYJJavaScriptInterface(mProvider), "HTMLOUT");
        String userAgentString = this.getSettings().getUserAgentString();
        Logger.infoWithTag("WJBridgeWebView", " UserAgentString " + userAgentString);
        // Appends the token after a space to the default user agent, so pages see the normal agent
        // plus " torlaren".
        userAgentString = userAgentString + " torlaren";
        this.getSettings().setUserAgentString(userAgentString);
        // Remote debugging of web contents is on only when BuildConfig.isDebug is true.
        WebView.setWebContentsDebuggingEnabled(BuildConfig.isDebug);//允许远程调试调试
        WJBridgeUtils.removeJavascriptInterface(this);
    }


    public WJBridgeWebChromeViewClient onCreateChromWebViewClient(WJBridgeProvider mProvider) {
        wjBridgeWebChromeViewClient = new WJBridgeWebChromeViewClient(mProvider) {


            @Override
            public void onProgressChanged(WebView view, int level) {
                super.onProgressChanged(view, level);
                // Above 70 percent, and only while the page client has not marked an error, the
                // error view is hidden. For example, at progress 80 during a retried timeout the
                // state is still start, so the view hides; once the state is error it stays shown.
                if (level > 70) {
                    if (!webViewClient.state.isError()) {
                        Logger.infoWithTag(TAG, " hideErrView  onProgressChanged " + level + " ");
                        if (jsWebView != null) {
                            jsWebView.hideErrView();
                        }
                    }
                }
            }
        };
        // At construction jsWebView is null here; setJsWebView replaces it later.
        wjBridgeWebChromeViewClient.setJsWebView(jsWebView);
        return wjBridgeWebChromeViewClient;
    }

    public WJBridgeWebViewClient onCreateWebViewClient(WJBridgeProvider mProvider) {
        webViewClient = new WJBridgeWebViewClient(mProvider);
        webViewClient.setJsWebView(jsWebView);
        webViewClient.setNeedCache(needCache);
        return webViewClient;
    }

    @Override
    public WJBridgeWebViewClient getWebViewClient() {
        return webViewClient;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public void setStartupMessages(List<WJMessage> messages) {
        mProvider.setStartupMessages(messages);
    }

    @Override
    public void destroy() {
        super.destroy();
        // The WebView is destroyed first, then the provider.
        mProvider.destroy();
    }

    @Override
    public void loadUrl(String jsUrl, WJCallbacks callbacks) {
        // Goes to the provider instead of being loaded directly by the WebView.
        mProvider.loadUrl(jsUrl, callbacks);
    }

    @Override
    public void loadUrl(String url, Map<String, String> headers) {
        // The host may be rewritten before loading; this is the only load overload here that does
        // so.
        String urlReal = HostReplaceUtil.replaceHostIfNeed(url);
        super.loadUrl(urlReal, headers);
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
    public void callHandler(String handlerName, String data,
                            WJCallbacks callbacks) {
        mProvider.callHandler(handlerName, data, callbacks);
    }

    public boolean containshandlerName(String handlerName) {
        return mProvider.containshandlerName(handlerName);
    }

    @Override
    public void setDefaultHandler(WJBridgeHandler handler) {
        mProvider.setDefaultHandler(handler);
    }

    @Override
    public void registerHandler(String handlerName, WJBridgeHandler handler) {
        mProvider.registerHandler(handlerName, handler);
    }

    /**
     * Holds the provider, but processHtml only logs the HTML it receives.
     */
    public static class MyYJJavaScriptInterface {
        public WJBridgeProvider mProvider;

        public MyYJJavaScriptInterface(WJBridgeProvider mProvider) {
            this.mProvider = mProvider;
        }

        @JavascriptInterface
        public void processHtml(String html) {
            // 处理html的回调
            Logger.infoWithTag("MyYJJavaScriptInterface", "processHtml:" + html);
        }
    }

    /**
     * Updates both the field and an existing client, so it works before or after the client is
     * created.
     */
    public void setNeedKKCache(boolean needCache) {
        this.needCache = needCache;
        if (this.webViewClient != null) {
            webViewClient.setNeedCache(needCache);
        }
    }

    /**
     * Pushes the view into whichever clients already exist, then stores it so the chrome client's
     * progress callback can use it too.
     */
    public void setJsWebView(JsWebContract.JsWebView jsWebView) {
        if (webViewClient != null) {
            webViewClient.setJsWebView(jsWebView);
        }
        if (wjBridgeWebChromeViewClient != null) {
            wjBridgeWebChromeViewClient.setJsWebView(jsWebView);
        }
        this.jsWebView = jsWebView;
    }


    public interface IEventIntercept {
        public void requestEvent(boolean disallowIntercept);
    }

    public IEventIntercept eventIntercept;

    public void setInterceptParent(IEventIntercept eventIntercept) {
        this.eventIntercept = eventIntercept;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // When an IEventIntercept is registered, the request goes only to it and not to the
        // default View handling that passes it to the parent.
        if (eventIntercept != null) {
            eventIntercept.requestEvent(disallowIntercept);
        } else {
            super.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }
}
