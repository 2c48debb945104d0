package com.quaralia.ec.core.bridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.ec.core.bridge.domain.ECJsRequest;
import com.quaralia.ec.core.bridge.domain.ECJsResponse;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import app.api.ApiRegistry;
import app.jsbridge.JsBridge;
import app.log.LogFormatter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import timber.log.Timber;

/**
 * EC 小程序/H5 页面的 WebView：H5 通过 window.ECJSBridge.postMessage(请求 JSON) 调用原生 API，
 * 请求按 apiName 交给绑定的 ApiRegistry 中的接口执行，结果以 ECJsResponse 回传给 H5 的
 * window.onJSAPIResponse。由 WebViewPool 创建和复用，页面通过 bindFragment/setApiRegistry 绑定。
 */
public class ECWebView extends WebView {

    /** H5 侧可见的桥对象名 */
    public static final String BRIDGE_NAME = "ECJSBridge";

    private final Gson gson = new Gson();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Nullable
    private WeakReference<Fragment> fragmentRef;
    @Nullable
    private ApiRegistry apiRegistry;
    /** 当前是否加载内置（assets/file）页面 */
    private boolean loadingLocal;

    public ECWebView(Context context) {
        super(context);
        init();
    }

    public ECWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        addJavascriptInterface(new BridgeInterface(), BRIDGE_NAME);
    }

    /** 绑定当前承载该 WebView 的页面 */
    public void bindFragment(@Nullable Fragment fragment) {
        fragmentRef = fragment == null ? null : new WeakReference<>(fragment);
    }

    @Nullable
    public Fragment getFragment() {
        return fragmentRef == null ? null : fragmentRef.get();
    }

    /** 设置页面的原生 API 集合，H5 的调用由它分发 */
    public void setApiRegistry(@Nullable ApiRegistry apiRegistry) {
        this.apiRegistry = apiRegistry;
    }

    @Nullable
    public ApiRegistry getApiRegistry() {
        return apiRegistry;
    }

    /** 内置页面需要访问 file/assets 资源 */
    public void setIsLoadingLocal(boolean loadingLocal) {
        this.loadingLocal = loadingLocal;
        WebSettings settings = getSettings();
        settings.setAllowFileAccess(loadingLocal);
        settings.setAllowFileAccessFromFileURLs(loadingLocal);
        settings.setAllowUniversalAccessFromFileURLs(loadingLocal);
    }

    public boolean isLoadingLocal() {
        return loadingLocal;
    }

    /**
     * ECWebActivity 隐藏或重新显示页面时转告 WebView（View.GONE 或 View.VISIBLE），
     * 被遮住的页面不再绘制和运行动画
     */
    public void setWindowVisibilityChanged(int visibility) {
        onWindowVisibilityChanged(visibility);
    }

    /**
     * 页面销毁时解除与页面和 API 的绑定，并清空内容，之后由 WebViewPool 回收复用
     */
    public void release() {
        apiRegistry = null;
        fragmentRef = null;
        setIsLoadingLocal(false);
        loadUrl("about:blank");
    }

    /**
     * 处理一条 H5 请求：找不到接口或缺少回调端口时回传错误；接口的结果发往请求端口，
     * 结果里带 ecLongTermPort 时改发到该长期端口，extraCallbackPorts 中的回调各发往自己的端口。
     */
    public void dispatch(@Nullable final ECJsRequest request) {
        if (request == null) {
            return;
        }
        JsBridge<LifecycleOwner> bridge = apiRegistry == null ? null : apiRegistry.findApi(request.getApiName());
        if (bridge == null) {
            Timber.tag("EC_Js").w(LogFormatter.format("api not bound: " + request));
            if (request.getPort() != null && request.getPort().length() > 0) {
                JsonObject error = new JsonObject();
                error.addProperty("code", 0);
                error.addProperty("msg", "api not bound : " + request.getApiName());
                sendResponse(request.getPort(), error, request.getIframePort());
            }
            return;
        }
        HashMap<String, Function1<JsonObject, Unit>> callbackMap = new HashMap<>();
        if (request.getExtraCallbackPorts() != null) {
            for (final Map.Entry<String, String> entry : request.getExtraCallbackPorts().entrySet()) {
                callbackMap.put(entry.getKey(), response -> {
                    sendResponse(entry.getValue(), response, request.getIframePort());
                    return Unit.INSTANCE;
                });
            }
        }
        Function1<JsonObject, Unit> action = response -> {
            String longTermPort = null;
            if (response != null && response.has("result") && response.get("result").isJsonObject()) {
                JsonObject result = response.getAsJsonObject("result");
                JsonElement port = result.get("ecLongTermPort");
                if (port != null && !port.isJsonNull()) {
                    longTermPort = port.getAsString();
                    result.remove("ecLongTermPort");
                }
            }
            if (longTermPort != null && longTermPort.length() > 0) {
                sendResponse(longTermPort, response, request.getIframePort());
            } else if (request.getPort() == null || request.getPort().length() == 0) {
                Timber.tag("EC_Callback").w(LogFormatter.format("empty port: " + request));
            } else {
                sendResponse(request.getPort(), response, request.getIframePort());
            }
            return Unit.INSTANCE;
        };
        bridge.invoke(request.getPort(), request.getMethodName(), request.getParams(), action, callbackMap);
    }

    /** 把结果交给 H5 的 onJSAPIResponse */
    public void sendResponse(String port, @Nullable JsonObject data, @Nullable String iframeUuid) {
        final String json = gson.toJson(new ECJsResponse(port, data, iframeUuid));
        final String script = "window.onJSAPIResponse && window.onJSAPIResponse(" + json + ")";
        Runnable run = () -> evaluateJavascript(script, null);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }

    /** H5 调用入口，运行在 WebView 的 JS 线程，分发切回主线程 */
    private final class BridgeInterface {
        @JavascriptInterface
        public void postMessage(String message) {
            final ECJsRequest request;
            try {
                request = gson.fromJson(message, ECJsRequest.class);
            } catch (Exception e) {
                Timber.tag("EC_Js").w(LogFormatter.format("bad request: " + message));
                return;
            }
            mainHandler.post(() -> dispatch(request));
        }
    }
}
