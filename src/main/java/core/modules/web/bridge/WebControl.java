package core.modules.web.bridge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.platform.applets.lifecycle.AppletsLifecycle;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.jsbridge.JSBridgeAuth;
import com.quaralia.ejs.view.webview.EJSWebView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.core.common.util.device.PhotoSelector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轻应用（EJS）页面的控制器：配置 WebView，登记 JS 接口（"接口名" -> IBridgeImpl），
 * 把 H5 的调用分发给接口，把页面生命周期、导航栏点击和页面打开的界面结果作为事件回传给 H5。
 * <p>
 * H5 调用原生：prompt("EpointJSBridge://接口名:端口/方法名?参数JSON")，结果经 Callback 回到
 * EpointJSBridge._handleMessageFromNative。
 */
public class WebControl {

    private static final String TAG = "WebControl";

    /** H5 调用原生时 prompt 消息的协议头 */
    public static final String BRIDGE_SCHEME = "EpointJSBridge";

    /** 返回时跳过的历史页面 */
    public static final String SKIP_BACK_URL = "about:blank";

    /** 页面接口申请权限时使用的请求码 */
    public static final int PERMISSION_REQUEST_CODE = 0x1001;

    /**
     * 内置接口：各类的 public static RegisterName 为 H5 调用时的接口名；未编入应用的类跳过
     */
    public static final List<String> DEFAULT_APIS = new ArrayList<>();

    static {
        DEFAULT_APIS.add("com.quaralia.ejs.api.EventApi");
        DEFAULT_APIS.add("com.quaralia.ejs.api.RuntimeApi");
        DEFAULT_APIS.add("com.quaralia.ejs.api.StorageApi");
        DEFAULT_APIS.add("com.quaralia.ejs.api.StreamApi");
        DEFAULT_APIS.add("com.quaralia.ejs.api.UtilApi");
        DEFAULT_APIS.add("com.quaralia.app.jsapi.BigCardEjsApi");
        DEFAULT_APIS.add("com.quaralia.app.jsapi.WplAuthApi");
        DEFAULT_APIS.add("com.quaralia.app.jsapi.WplMiniH5Api");
        DEFAULT_APIS.add("com.quaralia.dzt.utils.OA_DeviceApi");
        DEFAULT_APIS.add("com.quaralia.dzt.utils.OA_FrmDbUtil");
        DEFAULT_APIS.add("com.quaralia.dzt.utils.OA_ZJGEjsApi");
        DEFAULT_APIS.add("com.quaralia.dzt.widget.robot.util.OA_RobotApi");
        DEFAULT_APIS.add("com.quaralia.dzt.widget.callphone.plugin.GuideLinkApi");
        DEFAULT_APIS.add("com.quaralia.dzt.widget.floatview.OA_FloatHelperApi");
        DEFAULT_APIS.add("com.quaralia.android.workflow.container.ejsapi.EpointWorkflowApi");
    }

    public final AppletsLifecycle lifecycle;
    public final EJSBean bean;
    public final EJSWebView webView;

    /** NB->JS 事件通道 */
    public final JsEventHandler eventBridge;

    /** 页面登记之前已发生的页面状态事件 */
    public final Set<String> pendingEvents;

    /** 本页面访问过的地址 */
    public final UrlHistory urlHistory = new UrlHistory();

    /** 已登记的接口：接口名 -> 实现 */
    public final Map<String, IBridgeImpl> plugins = new LinkedHashMap<>();

    /** 等待界面结果的回调：key -> 页面端口，按登记顺序 */
    public final LinkedHashMap<String, String> resultCallbacks = new LinkedHashMap<>();

    /** Which custom APIs the page's ejs.config authorised (EventApi.config). */
    private JSBridgeAuth bridgeAuth;

    public boolean domLoaded;
    public boolean resumed;
    public boolean destroyed;

    public WebControl(AppletsLifecycle lifecycle, EJSBean bean, EJSWebView webView) {
        this.lifecycle = lifecycle;
        this.bean = bean;
        this.webView = webView;
        this.eventBridge = new JsEventHandler(webView);
        this.pendingEvents = eventBridge.pendingEvents;
    }

    /** WebView 设置，H5 调用与页面加载的回调 */
    @SuppressLint("SetJavaScriptEnabled")
    public void initSettings() {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                domLoaded = false;
                urlHistory.add(url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                if (message != null && message.startsWith(BRIDGE_SCHEME + "://")) {
                    result.confirm("");
                    callJava(message);
                    return true;
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
    }

    /** 登记内置接口 */
    public void initPlugins() {
        for (String className : DEFAULT_APIS) {
            try {
                Class<?> apiClass = Class.forName(className);
                Object name = apiClass.getField("RegisterName").get(null);
                if (name instanceof String && IBridgeImpl.class.isAssignableFrom(apiClass)) {
                    registerPlugin((String) name, (IBridgeImpl) apiClass.newInstance());
                }
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "api not in this build: " + className);
            } catch (Exception e) {
                Log.w(TAG, "api not registered: " + className, e);
            }
        }
    }

    private PhotoSelector photoSelector;

    public JSBridgeAuth getBridgeAuth() {
        if (bridgeAuth == null) {
            bridgeAuth = new JSBridgeAuth();
        }
        return bridgeAuth;
    }

    /** The page's camera: its photo comes back to the page callback registered for it */
    public PhotoSelector getPhotoSelector() {
        if (photoSelector == null) {
            photoSelector = new PhotoSelector();
        }
        return photoSelector;
    }

    public void registerPlugin(String name, IBridgeImpl api) {
        plugins.put(name, api);
    }

    /** 加载页面地址 */
    public void loadPage() {
        if (webView != null && bean != null && !TextUtils.isEmpty(bean.pageUrl)) {
            webView.loadUrl(bean.pageUrl);
        }
    }

    /**
     * 处理一条 H5 调用 "EpointJSBridge://接口名:端口/方法名?参数JSON"
     */
    public void callJava(String message) {
        Uri uri = Uri.parse(message);
        String api = uri.getHost();
        String port = String.valueOf(uri.getPort());
        String path = uri.getPath();
        String method = path == null ? "" : path.replace("/", "");
        int query = message.indexOf('?');
        JSONObject params = new JSONObject();
        if (query >= 0 && query < message.length() - 1) {
            try {
                params = new JSONObject(Uri.decode(message.substring(query + 1)));
            } catch (JSONException e) {
                Log.w(TAG, "bad params: " + message);
            }
        }
        callApi(api, method, port, params);
    }

    public void callApi(String api, String method, String port, JSONObject params) {
        Callback callback = new Callback(port, webView);
        IBridgeImpl impl = api == null ? null : plugins.get(api);
        if (impl == null) {
            callback.applyNativeError(webView == null ? null : webView.getUrl(), "api not registered " + api + "." + method);
            return;
        }
        try {
            impl.callMethod(method, lifecycle, webView, params, callback);
        } catch (Exception e) {
            Log.e(TAG, "api " + api + "." + method + " failed", e);
            callback.applyFail(String.valueOf(e.getMessage()));
        }
    }

    public void registerEvent(String key, String port) {
        eventBridge.registerEvent(key, port);
    }

    public void unregisterEvent(String key) {
        eventBridge.unregisterEvent(key);
    }

    public boolean isEventRegistered(String key) {
        return eventBridge.hasListener(key);
    }

    public void setDomLoaded(boolean domLoaded) {
        this.domLoaded = domLoaded;
    }

    public boolean isDomLoaded() {
        return domLoaded;
    }

    public void onDomUnloaded() {
        domLoaded = false;
        eventBridge.clear();
    }

    /** 页面在前台且未销毁 */
    public boolean isActive() {
        return resumed && !destroyed;
    }

    /**
     * 登记一个等待界面结果（或授权结果）的页面回调
     */
    public void registerCallback(String key, String port) {
        resultCallbacks.remove(key);
        resultCallbacks.put(key, port);
    }

    /**
     * 把打开的界面返回的结果交给等待它的页面回调：端口与请求码相同的回调优先，
     * 否则交给最近登记的回调。结果为 {"requestCode","resultCode", 以及 Intent 的附加数据}。
     */
    public boolean dispatchResult(int requestCode, int resultCode, @Nullable Intent data) {
        JSONObject result = new JSONObject();
        try {
            result.put("requestCode", requestCode);
            result.put("resultCode", resultCode);
            if (data != null) {
                putExtras(result, data.getExtras());
                if (data.getData() != null) {
                    result.put("data", data.getData().toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deliver(requestCode, result);
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        dispatchResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        JSONObject result = new JSONObject();
        try {
            result.put("requestCode", requestCode);
            JSONObject granted = new JSONObject();
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                granted.put(permissions[i], grantResults[i] == 0 ? 1 : 0);
            }
            result.put("permissions", granted);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        deliver(requestCode, result);
    }

    private boolean deliver(int requestCode, JSONObject result) {
        if (webView == null || resultCallbacks.isEmpty()) {
            return false;
        }
        String key = null;
        for (Map.Entry<String, String> entry : resultCallbacks.entrySet()) {
            if (TextUtils.equals(entry.getValue(), String.valueOf(requestCode))) {
                key = entry.getKey();
            }
        }
        if (key == null) {
            for (String k : resultCallbacks.keySet()) {
                key = k;
            }
        }
        String port = resultCallbacks.remove(key);
        new Callback(port, webView).applySuccess(result);
        return true;
    }

    private static void putExtras(JSONObject target, @Nullable Bundle extras) throws JSONException {
        if (extras == null) {
            return;
        }
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof Collection) {
                target.put(key, new JSONArray((Collection<?>) value));
            } else if (value instanceof Object[]) {
                JSONArray array = new JSONArray();
                for (Object o : (Object[]) value) {
                    array.put(String.valueOf(o));
                }
                target.put(key, array);
            } else if (value instanceof Number || value instanceof Boolean || value instanceof String) {
                target.put(key, value);
            } else if (value != null) {
                target.put(key, String.valueOf(value));
            }
        }
    }

    public void onStart() {
        eventBridge.firePageEvent("OnPageStart");
    }

    public void onResume() {
        resumed = true;
        eventBridge.firePageEvent("OnPageResume");
    }

    public void onPause() {
        resumed = false;
        eventBridge.fireEvent("OnPagePause", null);
    }

    public void onDestroy() {
        eventBridge.fireEvent("OnPageDestroy", null);
        resumed = false;
        destroyed = true;
        resultCallbacks.clear();
        plugins.clear();
        if (webView != null) {
            webView.setWebChromeClient(null);
            webView.stopLoading();
        }
    }

    /** 本页面访问过的地址，按访问顺序，不重复记录相邻的同一地址 */
    public static class UrlHistory {
        private final List<String> urls = new ArrayList<>();

        public void add(@Nullable String url) {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (urls.isEmpty() || !TextUtils.equals(urls.get(urls.size() - 1), url)) {
                urls.add(url);
            }
        }

        public List<String> getUrls() {
            return new ArrayList<>(urls);
        }

        public void clear() {
            urls.clear();
        }
    }
}
