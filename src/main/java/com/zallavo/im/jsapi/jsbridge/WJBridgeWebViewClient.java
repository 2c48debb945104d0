/*
 * Follows one page's load lifecycle in `state`, retries timeouts, routes navigations, and answers
 * resource requests either with generated avatars or from WebViewCacheManager. onPageStarted and
 * onPageFinished set `state` and notify the JsWebContract view, and the provider too on finish.
 * The error callbacks feed checkWebError, which can move the state to error, and the owning
 * WJBridgeWebView reads that state to decide about its error view. Resource interception is split
 * by SDK level so that exactly one overload does the lookup for a given device.
 */
package com.zallavo.im.jsapi.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zallavo.im.jsapi.tool.HostReplaceUtil;
import com.zallavo.im.jsapi.tool.WebViewCacheManager;
import com.zallavo.im.presenter.jsapi.contract.JsWebContract;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import route.RouteNavigator;
import app.helper.ImageUtils;
import app.cache.SoftValueMap;
import app.common.Logger;
import image.avatar.AvatarLoader;
import app.media3.FrescoUtils2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;

public class WJBridgeWebViewClient extends WebViewClient {
    public WJBridgeProvider mProvider;
    /**
     * Caches generated fallback avatar bitmaps, keyed by the request's id parameter.
     */
    public SoftValueMap<String, Bitmap> avatarMap;
    public static final String TAG = "WJBridgeWebViewClient";
    public JsWebContract.JsWebView jsWebView;
    public boolean needCache = false;

    public WJBridgeWebViewClient(WJBridgeProvider provider) {
        mProvider = provider;
        avatarMap = new SoftValueMap<>();
    }

    public void setJsWebView(JsWebContract.JsWebView jsWebView) {
        this.jsWebView = jsWebView;
    }

    /**
     * Timeout retries left: starting at 3 allows three reloads before a fourth timeout marks the
     * page as failed.
     */
    public int timeOutCount = 3;

    /**
     * Moves from unknow to start on page start, then to finish or error.
     */
    public enum EState {
        unknow, start, finish, error;

        public boolean isUnKnow() {
            return this == unknow;
        }

        public boolean isStart() {
            return this == start;
        }

        public boolean isFinish() {
            return this == finish;
        }

        public boolean isError() {
            return this == error;
        }
    }

    public EState state = EState.unknow;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.verboseRaw("JsWebView onPageStarted url " + view.getUrl() + " url: " + url);
        Logger.debugRaw("-->> JsWebView onPageStarted url " + view.getUrl() + " " + url);
        // Set before the view is notified, so the view already sees the start state.
        state = EState.start;
        super.onPageStarted(view, url, favicon);
        if (jsWebView != null) {
            jsWebView.onPageStarted(url);
        }
        // A URL beginning with "torlaren" is handed to RouteNavigator and the hosting view is
        // finished; the WebView load itself is not stopped here.
        if (url.startsWith("torlaren")) {
            RouteNavigator.openUrl(url);
            if (jsWebView != null) {
                jsWebView.finish();
            }
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        Logger.verboseRaw("JsWebView onPageFinished url " + webView.getUrl() + " url: " + url);
        Logger.debugRaw("-->> JsWebView onPageFinished url " + webView.getUrl() + " " + url);
        super.onPageFinished(webView, url);
        // The provider is told first, then the view; the state becomes finish last, after which
        // checkWebError ignores further errors.
        mProvider.onPageFinished();
        if (jsWebView != null) {
            jsWebView.onPageFinished();
        }
        state = EState.finish;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Logger.verboseRaw("JsWebView onReceivedError url " + view.getUrl() + " err code: " + errorCode);
        // Both error overloads reduce to the error code and share checkWebError.
        checkWebError(view, errorCode);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Logger.verboseRaw("JsWebView onReceivedError url " + view.getUrl() + " err code: " + error.getErrorCode());
        checkWebError(view, error.getErrorCode());
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error cancels the load; the state is not changed here.
        handler.cancel();
    }


    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
        Logger.verboseRaw("JsWebView doUpdateVisitedHistory url " + view.getUrl() + " s: " + url);
        if (jsWebView != null) {
            jsWebView.doUpdateVisitedHistory();
        }
    }

    private void checkWebError(WebView view, int errorCode) {
        // Errors reported after the page finished (for example a failing sub-resource) do not
        // change the state.
        if (state.isFinish()) {
            return;
        }
        // Trace: timeouts with count 3, 2, 1 each decrement and reload; the next timeout sees 0
        // and sets error.
        if (errorCode == ERROR_TIMEOUT) {
            // 超时时重试，次数用完后才判定为错误
            if (timeOutCount == 0) {
                state = EState.error;
            } else {
                timeOutCount--;
                view.reload();
            }
        } else if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_UNSUPPORTED_SCHEME) {
            state = EState.error;
        } else {
            // Codes not listed here leave the state as it was.
            if (errorCode == ERROR_UNKNOWN || errorCode == ERROR_CONNECT) {
                state = EState.error;
            }
        }
    }


    public EState getState() {
        return state;
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger.verboseRaw("shouldOverrideUrlLoading: ------>" + url);

        // The provider gets the first chance to claim the URL.
        if (mProvider.shouldOverrideUrlLoading(mProvider.getLoader(), view, url)) {
            return true;
        }
        view.getHitTestResult();
        String hitTest = HostReplaceUtil.replaceHostIfNeed(url);
        // The scheme check uses the host-replaced URL, but the base class receives the original.
        // Any other scheme (tel:, intent: and so on) returns true, so the WebView does not load
        // it.
        if (hitTest.startsWith("http://") || hitTest.startsWith("https://") || hitTest.startsWith("torlaren://")) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        return true;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Only above LOLLIPOP does this overload look anything up; the string overload covers
        // LOLLIPOP and below.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            try {
                WebResourceResponse resourceResponse = getWebResponse(view.getContext(), needCache, request.getUrl().toString(), request);
                if (resourceResponse != null) {
                    return resourceResponse;
                }
            } catch (Exception e) {
                // Lookup failures are swallowed and the request falls through to default loading.
                e.printStackTrace();
            }
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            try {
                WebResourceResponse resourceResponse = getWebResponse(view.getContext(), needCache, url, null);
                if (resourceResponse != null) {
                    return resourceResponse;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    @SuppressLint("CheckResult")
    private WebResourceResponse getWebResponse(Context context, boolean needCache, String url, WebResourceRequest request) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Must come before the generic wvjbscheme check below, because avatar URLs also contain
        // that scheme.
        if (url.contains(WJFileUtils.WJ_AVATAR_LOADED)) {
            final Uri uri = Uri.parse(url);
            return showAvatar(uri);
        }
        // Other bridge-scheme URLs get no response from here.
        if (url.contains("wvjbscheme://")) {
            return null;
        }

        return WebViewCacheManager.getInstance().getWebResourceResponse(context, needCache, url, request);
    }

    private WebResourceResponse showAvatar(@NonNull Uri uri) {
        try {
            String avPath = uri.getQueryParameter(WJFileUtils.LOADED_PARAM);
            String id = uri.getQueryParameter(WJFileUtils.AVATAR_PARAM);
            String fNick = uri.getQueryParameter(WJFileUtils.NAME_PARAM);
            File pl = null;
            // The disk cache is consulted only when both the avatar path and the id are present.
            if (!TextUtils.isEmpty(avPath) && !TextUtils.isEmpty(id)) {
                pl = FrescoUtils2.getDiskCacheFile(AvatarLoader.instance.getCacheKey(avPath, Long.valueOf(id)));
            }
            if (pl != null && pl.exists()) {
                final FileInputStream in = new FileInputStream(pl);
                return new WebResourceResponse("*/*", "UTF-8", in);
            } else {
                // With a missing or non-numeric id, Long.valueOf throws; the catch below then
                // returns null.
                Drawable drawable = AvatarLoader.instance.getAvatarDrawable(fNick, Long.valueOf(id));
                Bitmap bitmap = avatarMap.get(id);
                if (bitmap == null) {
                    // Generated at 50×50 once per id and reused; it is still JPEG-encoded on every
                    // request.
                    bitmap = ImageUtils.drawableToBitmap(drawable, 50, 50);
                    avatarMap.put(id, bitmap);
                }
                byte[] b = ImageUtils.bitmapToJpegBytes(bitmap);
                ByteArrayInputStream inputStream = new ByteArrayInputStream(b);
                return new WebResourceResponse("*/*", "UTF-8", inputStream);
            }
        } catch (Throwable e) {
            Logger.infoRaw("showAvatar: err --->" + e.getMessage());
            e.printStackTrace();
            // Null makes getWebResponse return null, so the caller falls back to default loading.
            return null;
        }
    }


    public void setNeedCache(boolean needCache) {
        this.needCache = needCache;
    }
}
