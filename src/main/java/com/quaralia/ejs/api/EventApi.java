/*
 * Exposes the "event" bridge namespace to web pages. provideMethodNames lists nine method names,
 * and callMethod routes each one by exact string to its handler. config authenticates the page:
 * when auth is disabled or the page is on a system domain it succeeds at once. Otherwise it
 * requests a signature and hands the reply to SignatureCheckObserver, which verifies via SM2 or
 * falls back to oldAuthAPI's ticket check; the success paths in this chain end in
 * verifyAuthSuccess. The event handlers keep per-page state in the lifecycle's EJS controller or
 * delegate listeners to EventManager, and onLocationChange also subscribes or unsubscribes
 * location updates keyed by login id and appid.
 */
package com.quaralia.ejs.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.ejs.R;
import com.quaralia.ejs.bean.EJSBean;
import com.quaralia.ejs.control.EventManager;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.jsbridge.JSBridgeAuth;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.google.gson.JsonObject;

import app.net.api.ApiCallback;
import app.auth.network.RxTransformers;
import app.common.density.DeviceId;
import app.lib.applets.service.LocationUpdateManager;
import core.modules.web.bridge.JsEventHandler;
import app.applets.host.AppletsHost;
import app.auth3.AuthApi2;
import com.quaralia.ec.business.businessapi.ECBusinessAuthApi;
import app.provider.ServiceLocator;
import app.router2.Router;
import com.platform.applets.lifecycle.AppletsLifecycle;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 目前支持的协议：
 * 1. config
 * 2. on
 * 3. once
 * 4. emit
 * 5. off
 * 6. registerEvent
 * 7. unRegisterEvent
 * 8. isRegisterEvent
 * 9. dispatchEventToNative
 */
public class EventApi implements IBridgeImpl {

    /**
     * Resolved once when the class loads; supplies the user's "loginid" that keys location
     * subscriptions in registerEvent and unRegisterEvent.
     */
    public final static ICommonInfoProvider sCommonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    public static String RegisterName = "event";

    @Override
    @NonNull
    public ArrayList<String> provideMethodNames() {
        // Each name listed here has a matching case in callMethod's switch, so every advertised
        // method is dispatched.
        ArrayList<String> methodNames = new ArrayList<>();
        methodNames.add("registerEvent");
        methodNames.add("unRegisterEvent");
        methodNames.add("dispatchEventToNative");
        methodNames.add("isRegisterEvent");
        methodNames.add("config");
        methodNames.add("on");
        methodNames.add("once");
        methodNames.add("emit");
        methodNames.add("off");
        return methodNames;
    }

    @Override
    public void callMethod(String methodName, AppletsLifecycle appletsLifecycle, EJSWebView webView, JSONObject callParam, Callback callback) {
        // Names are matched exactly and case-sensitively; a name with no case falls through
        // without the callback being applied.
        switch (methodName) {
            case "registerEvent":
                registerEvent(appletsLifecycle, webView, callParam, callback);
                break;
            case "isRegisterEvent":
                isRegisterEvent(appletsLifecycle, webView, callParam, callback);
                break;
            case "unRegisterEvent":
                unRegisterEvent(appletsLifecycle, webView, callParam, callback);
                break;
            case "dispatchEventToNative":
                dispatchEventToNative(appletsLifecycle, webView, callParam, callback);
                break;
            case "config":
                config(appletsLifecycle, webView, callParam, callback);
                break;
            case "on":
                on(appletsLifecycle, webView, callParam, callback);
                break;
            case "once":
                once(appletsLifecycle, webView, callParam, callback);
                break;
            case "emit":
                emit(appletsLifecycle, webView, callParam, callback);
                break;
            case "off":
                off(appletsLifecycle, webView, callParam, callback);
                break;
        }
    }

    /**
     * 鉴权配置，鉴权成功后注册 jsApiList 中的自定义接口
     */
    public void config(AppletsLifecycle lifecycle, EJSWebView webView, JSONObject callParam, Callback callback) {
        // The page URL is stored as the register URL on the shared auth object and also reduced to
        // the domain that the signature request checks.
        String loadingWebUrl = webView.getUrl();
        JSBridgeAuth auth = lifecycle.getEjsController().getBridgeAuth();
        auth.setRegisterUrl(loadingWebUrl);

        // Reads "appKey" and falls back to lowercase "appkey"; optString yields "" when both are
        // absent. Storing it on the web view lets later onLocationChange calls use it as appid
        // outside an AppletsHost.
        String appKey = callParam.optString("appKey", callParam.optString("appkey"));
        String domain = JSBridgeAuth.getDomain(loadingWebUrl);
        webView.appKey = appKey;

        // 注册APIList
        JSONArray apiList = callParam.optJSONArray("jsApiList");

        // Disabled auth and system-domain pages both skip signing; only after these two checks are
        // appKey and domain required. apiList may be null when jsApiList is absent, and
        // registerCustomeAPI tolerates that.
        if (!auth.isAuthEnable()) {
            verifyAuthSuccess(auth, apiList, callback);
            return;
        }

        if (auth.isAuthEnableAndIsSysDomain(new EJSBean(loadingWebUrl))) {
            verifyAuthSuccess(auth, apiList, callback);
            return;
        }

        // An empty appKey or domain fails immediately, without any signature request being made.
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(domain)) {
            callback.applyFail("鉴权失败(参数不规范)");
            return;
        }

        // 默认采用国密算法，采用旧的api进行签名算法切换
        AuthApi2.instance.requestSignature(appKey, domain)
                .compose(RxTransformers.defaultTransformer())
                .subscribe(new SignatureCheckObserver(this, lifecycle, callParam, auth, appKey, webView, callback, domain, apiList));
    }

    /**
     * 注销事件
     */
    public void unRegisterEvent(AppletsLifecycle lifecycle, EJSWebView webView, JSONObject callParam, Callback callback) {
        // Missing key yields "", which still reaches unregisterEvent below.
        String key = callParam.optString("key");

        // Uses the same appid rule as registerEvent: the controller's appid inside an AppletsHost,
        // else the appKey saved by config. Without an appKey the call fails before the event is
        // unregistered.
        if (TextUtils.equals(key, "onLocationChange")) {
            String appid;
            if (lifecycle instanceof AppletsHost) {
                AppletsHost appletsHost = (AppletsHost) lifecycle;
                appid = appletsHost.getController().getAppid();
            } else {
                if (TextUtils.isEmpty(webView.appKey)) {
                    callback.applyFail("请先调用 ejs.config 并传递 appkey");
                    return;
                }
                appid = webView.appKey;
            }

            String loginId = sCommonInfoProvider.getUserInfo().optString("loginid");
            LocationUpdateManager.getInstance().unsubscribe(loginId, appid);
        }

        //取消接口注册
        lifecycle.getEjsController().unregisterEvent(key);
        // Success is reported whether or not the key was registered.
        callback.applySuccess();
    }

    /**
     * 是否已经注册此ID的事件
     */
    public void isRegisterEvent(AppletsLifecycle lifecycle, EJSWebView webView, JSONObject callParam, Callback callback) {
        Map<String, Object> map = new HashMap<>();

        String key = callParam.optString("key");
        // The reply carries 1 or 0 rather than a boolean, e.g. {"isRegister":1} for a registered
        // key.
        map.put("isRegister", lifecycle.getEjsController().isEventRegistered(key) ? 1 : 0);
        callback.applySuccess(map);
    }

    /**
     * 注册事件(JS->NB)，将key和port一并写入
     */
    public
    static void registerEvent(AppletsLifecycle lifecycle, EJSWebView webView, JSONObject callParam, Callback callback) {
        String port = callParam.optString("port");
        String key = callParam.optString("key");

        // Both key and port are required; the failure text comes from string resources through the
        // page context.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(port)) {
            callback.applyFail(lifecycle.getPageControl().getContext().getString(R.string.status_request_error));
            return;
        }

        // Registering either back key turns off default back handling, so the page handles back
        // presses itself. This runs on the UI thread because it touches the activity's page
        // control.
        if (TextUtils.equals(key, "OnClickBack") || TextUtils.equals(key, "OnClickNbBack")) {
            lifecycle.getPageControl().getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((FrmBaseActivity)lifecycle.getPageControl().getActivity()).pageControl.setDefaultBackEnabled(false);
                }
            });
        }

        // For onLocationChange the event is registered only after the location subscription
        // succeeds. The method then returns, so the common registration path below does not run a
        // second time.
        if (TextUtils.equals(key, "onLocationChange")) {
            String appid;
            JsEventHandler noticeHelper;

            // The event bridge that receives location notices comes from the same controller as
            // the appid: the AppletsHost's controller, or the EJS controller otherwise.
            if (lifecycle instanceof AppletsHost) {
                AppletsHost appletsHost = (AppletsHost) lifecycle;
                appid = appletsHost.getController().getAppid();
                noticeHelper = appletsHost.getController().eventBridge;
            } else {
                if (TextUtils.isEmpty(webView.appKey)) {
                    callback.applyFail("请先调用 ejs.config 并传递 appkey");
                    return;
                }
                appid = webView.appKey;
                noticeHelper = lifecycle.getEjsController().eventBridge;
            }

            String loginId = sCommonInfoProvider.getUserInfo().optString("loginid");
            LocationUpdateManager.getInstance()
                    .subscribe(loginId, appid, noticeHelper, new ApiCallback<String>() {
                        @Override
                        public void onResponse(@Nullable String data) {
                            // The callback is answered only when the key is marked pending, and
                            // the mark is then cleared. Otherwise registration proceeds with no
                            // reply.
                            if (lifecycle.getEjsController().pendingEvents.contains(key)) {
                                callback.applySuccess();
                                lifecycle.getEjsController().pendingEvents.remove(key);
                            }
                            lifecycle.getEjsController().registerEvent(key, port);
                        }

                        @Override
                        public void onFailure(int code, @Nullable String errorMsg, @Nullable JsonObject jsonObject) {
                            // On failure the event stays unregistered, and the subscription's
                            // error message is passed through to the page.
                            callback.applyFail(errorMsg);
                        }
                    });
            return;
        }

        // Same pending rule as in the location path: reply and clear the mark only when the key
        // was pending, then store the key together with its port.
        if (lifecycle.getEjsController().pendingEvents.contains(key)) {
            callback.applySuccess();
            lifecycle.getEjsController().pendingEvents.remove(key);
        }
        lifecycle.getEjsController().registerEvent(key, port);
    }

    /**
     * 页面 DOM 加载状态通知
     *
     * @param callParam {"key":"DOMContentLoaded"} 或 {"key":"DOMContentUnLoaded"}
     */
    public void dispatchEventToNative(AppletsLifecycle lifecycle, EJSWebView webView, JSONObject callParam, Callback callback) {
        // Only the two DOM keys change state; any other key does nothing, and the callback is
        // applied in none of the cases.
        String key = callParam.optString("key");
        // 用于更新页面 webview 的加载状态
        if ("DOMContentLoaded".equals(key)) {
            lifecycle.getEjsController().setDomLoaded(true);
        } else if ("DOMContentUnLoaded".equals(key)) {
            lifecycle.getEjsController().onDomUnloaded();
        }
    }

    /**
     * 注册监听事件
     * JS->NB
     *
     * @param callParam {"key":"callLine"}
     */
    public void on(AppletsLifecycle lifecycle, EJSWebView webView, JSONObject callParam, Callback callback) {
        String key = callParam.optString("key");
        // Only "key" is read here; storing the listener and replying to the page are left to
        // EventManager.
        EventManager.on(lifecycle, key, callback);
    }

    /**
     * 注册一次性监听事件
     * JS->NB
     *
     * @param callParam        {"key":"callLine"}
     */
    public void once(AppletsLifecycle appletsLifecycle, EJSWebView webView, JSONObject callParam, Callback callback) {
        String key = callParam.optString("key");
        // Same shape as on: only "key" is read, and EventManager receives the callback for a
        // one-time listener.
        EventManager.once(appletsLifecycle, key, callback);
    }

    /**
     * 触发事件
     *
     * @param callParam {"key":"testEvent"}
     */
    public void emit(AppletsLifecycle lifecycle, EJSWebView webView, JSONObject callParam, Callback callback) {
        String key = callParam.optString("key");
        // Unlike on, once and off, the whole callParam, key included, is forwarded to
        // EventManager.
        EventManager.emit(lifecycle, key, callParam, callback);
    }

    /**
     * 取消监听的事件
     * JS->NB
     *
     * @param callParam {"key":"callLine"}
     */
    public void off(AppletsLifecycle lifecycle, EJSWebView webView, JSONObject callParam, Callback callback) {
        String key = callParam.optString("key");
        // Only "key" is read, and the callback is handed to EventManager together with this
        // lifecycle.
        EventManager.off(lifecycle, key, callback);
    }

    /**
     * Hashes the string's bytes in the platform default charset, then hex-encodes and lowercases
     * the digest, so a signature only matches in lowercase hex. If the algorithm is unavailable it
     * returns "", which cannot equal a signature that passed doOldAuth's non-empty check.
     */
    private String signTicket(String param) {
        String signValue;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA256");
            messageDigest.update(param.getBytes());
            byte[] bytes = messageDigest.digest();
            signValue = DeviceId.bytesToHex(bytes);
            signValue = signValue.toLowerCase();
        } catch (NoSuchAlgorithmException e) {
            signValue = "";
        }
        return signValue;
    }

    /**
     * Ticket-based check reached from SignatureCheckObserver and Sm2VerifyCallback when the
     * signature path does not succeed. Each field accepts a camelCase or lowercase key from the
     * original config parameters.
     */
    final void oldAuthAPI(AppletsLifecycle lifecycle, JSONObject callParam, JSBridgeAuth auth, String appKey, EJSWebView webView, Callback callback) {
        JSONArray apiList = callParam.optJSONArray("jsApiList");
        final String timestamp = callParam.optString("timestamp");
        String nonceStr = callParam.optString("nonceStr", callParam.optString("noncestr"));
        final String signature = callParam.optString("signature");
        String ticketCode = callParam.optString("ticketCode", callParam.optString("ticketcode"));


        // If an earlier config on this auth already succeeded, or auth is disabled, verification
        // is skipped and the API list is registered again.
        if (auth.isAuthSuccess() || !auth.isAuthEnable()) {
            verifyAuthSuccess(auth, apiList, callback);
        } else {
            doOldAuth(webView.getContext(), appKey, timestamp, nonceStr, signature, ticketCode, new ApiCallback() {
                @Override
                public void onResponse(Object data) {
                    verifyAuthSuccess(auth, apiList, callback);
                }

                @Override
                public void onFailure(int code, @Nullable String errorMsg, @Nullable JsonObject jsonObject) {
                    callback.applyFail(errorMsg);
                }
            });
        }
    }

    private void doOldAuth(Context context, String appKey, String timestamp, String nonceStr, String signature, String ticketCode, ApiCallback apiCallback) {
        // All four values are required; if one is empty the call fails with code 0 before any
        // routing.
        if (TextUtils.isEmpty(timestamp) || TextUtils.isEmpty(nonceStr)
                || TextUtils.isEmpty(signature) || TextUtils.isEmpty(ticketCode)) {
            apiCallback.onFailure(0, "鉴权失败(参数不规范)", null);
            return;
        }
        // 解密 ticketCode 得到票据及过期时间，然后验证签名并判断票据是否在有效期内
        Map<String, String> map = new HashMap<>();
        // Asks the "sm.provider.operation" route to SM2-decrypt the ticket. "prik" is added only
        // when a configured key pair with a non-empty second element exists.
        map.put("method", "decryptSM2");
        map.put("ciphertext", ticketCode);
        Pair<String, String> configuredSMKey = new ECBusinessAuthApi().getConfiguredSMKey();
        if (configuredSMKey != null && !TextUtils.isEmpty(configuredSMKey.second)) {
            map.put("prik", configuredSMKey.second);
        }

        Router.getInstance().routeByPath(context, "sm.provider.operation", map, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject apiResult) {
                String s = apiResult.get("result").getAsString();
                Uri uri = Uri.parse("http://?" + s);
                String expiredTime = uri.getQueryParameter("expiredTime");
                String jsTicket = uri.getQueryParameter("jsTicket");

                // Fields go in a fixed order of appkey, jsticket, noncestr, timestamp. For appKey
                // "k", ticket "t", nonce "n" and timestamp "1" this builds
                // "appkey=k&jsticket=t&noncestr=n&timestamp=1".
                String toVerifySign = "appkey=" + appKey + "&jsticket=" + jsTicket + "&noncestr=" + nonceStr + "&timestamp=" + timestamp;
                String correctSign = signTicket(toVerifySign);

                // 验证签名
                if (TextUtils.equals(correctSign, signature)) {
                    // expiredTime is compared with current epoch milliseconds; an expiry exactly
                    // equal to now still passes.
                    if (System.currentTimeMillis() <= Long.parseLong(expiredTime)) {
                        apiCallback.onResponse(null);
                    } else {
                        apiCallback.onFailure(0, "鉴权失败(ticket过期)", null);
                    }
                } else {
                    apiCallback.onFailure(0, "鉴权失败(签名验证失败)", null);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject error) {
                // Provider failures always become code 0, with the provider's message in
                // parentheses, or just "鉴权失败" when that message is empty.
                apiCallback.onFailure(0, "鉴权失败" + (TextUtils.isEmpty(errorMsg) ? "" : "(" + errorMsg + ")"), null);
            }
        });
    }

    /**
     * 鉴权成功，注册API
     */
    final void verifyAuthSuccess(JSBridgeAuth auth, JSONArray apiList, Callback callback) {
        // Marks the shared auth as succeeded before registering, which makes a later oldAuthAPI
        // call on this auth skip verification. The callback may be null.
        auth.setAuthSuccess(true);
        // 注册自定义API
        registerCustomeAPI(apiList, auth);
        if (callback != null) {
            callback.applySuccess();
        }
    }

    /**
     * 注册 jsApiList 中的自定义接口
     */
    private void registerCustomeAPI(JSONArray apiList, JSBridgeAuth auth) {
        if (apiList != null) {
            for (int i = 0; i < apiList.length(); i++) {
                // Each entry is expected to be an object mapping an API name to a class name;
                // entries that are not objects are skipped.
                JSONObject jsonObject = apiList.optJSONObject(i);
                if (jsonObject == null) {
                    continue;
                }

                Iterator<String> it = jsonObject.keys();
                while (it.hasNext()) {
                    try {
                        String key = it.next();
                        // The class is loaded without being initialised, and only IBridgeImpl
                        // implementations are registered; other classes are ignored. An error for
                        // one key is printed, and the loop continues with the next key.
                        Class clazz = Class.forName(jsonObject.getString(key), false, EventApi.class.getClassLoader());
                        if (IBridgeImpl.class.isAssignableFrom(clazz)) {
                            auth.register(key, clazz);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }
}
