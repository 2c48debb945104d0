/*
 * Follows page load events for the bridge. onPageStarted sets the state to start and tells the
 * contract. onPageFinished notifies the provider first and then the contract. Any SSL error
 * cancels the load. The view passes the provider in through the constructor and the contract
 * through setJsWebView. getState exposes the current state to callers.
 */
package com.qihoo.miniapp.core.bridge;

import android.graphics.Bitmap;

import com.qihoo.miniapp.ui.MiniAppContract;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**********************************************************************************************
 * JavaScript调用Java或Java调用JavaScript的Web客户端
 *
 **********************************************************************************************/
public class WJBridgeWebViewClient extends WebViewClient {
    public static final String TAG = "WJBridgeWebViewClient";
    public boolean needCache = false;
    /**
     * The state begins as unknown and only becomes start once a page begins loading.
     */
    public EState state = EState.unknown;

    /**
     * Each helper reports whether the state equals one specific constant.
     */
    public enum EState {
        unknown, start, finish, error;

        public boolean isStart() {
            return this == start;
        }

        public boolean isFinish() {
            return this == finish;
        }

        public boolean isUnKnown() {
            return this == unknown;
        }

        public boolean isError() {
            return this == error;
        }

    }

    public EState getState() {
        return state;
    }

    public WJBridgeProvider mProvider;
    public int timeOutCount = 3;
    public MiniAppContract jsWebView;

    public WJBridgeWebViewClient(WJBridgeProvider provider) {
        mProvider = provider;
    }

    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The state is updated before the superclass and the contract run, so getState already
        // reads start during their callbacks.
        state = EState.start;
        super.onPageStarted(view, url, favicon);
        if (jsWebView != null) {
            jsWebView.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The chrome client also reports completion when progress reaches 100, so the contract can
        // receive onPageFinished through both paths.
        mProvider.onPageFinished();
        if (jsWebView != null) {
            jsWebView.onPageFinished();
        }
    }

    /**
     * No certificate error is ever allowed to proceed, so such pages fail to load.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书无效时不继续加载
        handler.cancel();
    }

    public void setJsWebView(MiniAppContract jsWebView) {
        this.jsWebView = jsWebView;
    }
}
