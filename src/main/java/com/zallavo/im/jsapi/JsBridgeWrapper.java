/*
 * Bridges a WebView page and native code: JS method names are mapped to handler classes in this
 * package, created by reflection with this wrapper as their only constructor argument, and
 * registered on the WebView. Handlers send results back either by answering a WJCallbacks with an
 * errcode/errmsg/data JSON envelope or by calling a named JS handler on the page. Callbacks that
 * must outlive a call are parked in a static numbered registry shared by all instances and removed
 * once answered. init must run before any method that reads the weak WebView reference, and
 * dispose empties the callback registry and disposes the named Rx subscriptions.
 */
package com.zallavo.im.jsapi;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.qihoo.miniapp.core.bridge.SimpleCallbacks;
import com.zallavo.im.jsapi.jsbridge.WJBridgeHandler;
import com.zallavo.im.jsapi.jsbridge.WJBridgeWebView;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.presenter.jsapi.contract.JsWebContract;

import app.common.JsonHelper;
import app.common.Logger;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: wrapper JsBridege web与App交互的通道
 */
public class JsBridgeWrapper {

    public static String TAG = "JsBridgeWrapper";
    /**
     * 运行时的方法
     */
    public final static String[] classImplementedRuntime = {
            "runtime.permission.requestAuthCode",
    };

    /**
     * Page credentials default to empty strings rather than null and are filled in only through
     * the setters; nothing in this class reads them besides the getters.
     */
    public String token = "";
    public String agentId = "";
    public String corpId = "";
    public String timeStamp = "";

    public String uId = "";
    /**
     * Both references are set only by init, so every method that dereferences them needs init to
     * have run first; being weak, they do not keep the page or WebView alive and get() returns
     * null once those are collected.
     */
    public WeakReference<JsWebContract.JsWebView> weakReferenceView;
    public WeakReference<WJBridgeWebView> weakReferenceWebView;

    public Gson gson = JsonHelper.gson;

    /**
     * Keyed by JS method name and filled once from methods in the constructor; list registration
     * reads the event flag from here.
     */
    public HashMap<String, MethodDao> methodMap = new HashMap<>();
    /**
     * Maps a handler class to the JS name it was registered under, only for methods whose event
     * flag is "1", so doCallEvent can reach the page by class alone.
     */
    public HashMap<Class, String> eventMap = new HashMap<>();

    /**
     * Static, so one registry and one counter serve every wrapper instance; dispose on any
     * instance empties it for all of them.
     */
    public static HashMap<Integer, WJCallbacks> CallBackFunctionMap = new HashMap<>();
    /**
     * Rx subscriptions held by name, so a handler can cancel its own work through removeDisposable
     * and dispose can cancel all of them.
     */
    public HashMap<String, Disposable> DisposableMap = new HashMap<>();
    public static int key = 0;


    /**
     * The methods array is an instance field initializer, which Java runs before this constructor
     * body even though it is declared later, so initMethodMap sees it filled.
     */
    public JsBridgeWrapper(long uId) {
        this.uId = String.valueOf(uId);
        initMethodMap();
    }


    /**
     * Registers the init and config handlers before the weak references and default handler are
     * stored; either may be null if its class cannot be created, and the returned Config is that
     * possibly null instance.
     */
    public synchronized Config init(JsWebContract.JsWebView activity, WJBridgeWebView webView) {
        // 注册基础类
        Init init = (Init) registerHandler(webView, "init");
        Config config = (Config) registerHandler(webView, "config");
        //包含WebView
        this.weakReferenceWebView = new WeakReference<WJBridgeWebView>(webView);
        this.weakReferenceView = new WeakReference<JsWebContract.JsWebView>(activity);


        webView.setDefaultHandler(new DefaultHandler(this));
        if (config != null) {
            config.setBridgeWebView(webView);
        }
        if (init != null) {
            init.setBridgeWebView(webView);
        }

        return config;
    }

    public <T> T parseJsonString(String jsonStr,Class<T> elementType) {
        return parseJsonString(jsonStr, (Type) elementType);
    }

    /**
     * Taking a Type lets callers pass a generic type built with Gson's TypeToken; the Class
     * overload simply forwards here.
     */
    public <T> T parseJsonString(String jsonStr, Type elementType) {
        return gson.fromJson(jsonStr, elementType);
    }

    public <T> String toJsonString(T src) {
        return gson.toJson(src);
    }

    /**
     * Sends errcode as the raw payload string, with no JSON envelope, unlike doCallHandler.
     */
    private void callHandler(String event, String errcode) {
        WJBridgeWebView webView = weakReferenceWebView.get();
        if (webView != null) {
            webView.callHandler(event, errcode, new SimpleCallbacks());
        }
    }

    /**
     * The JS name comes from eventMap; a class never registered as an event gives null, which
     * doCallHandler ignores.
     */
    public <T> void doCallEvent(Class eventType, T data, int errcode, String errmsg) {
        doCallHandler(eventMap.get(eventType), data, errcode, errmsg);
    }

    public void doCallEvent(Class eventType, String errcode) {
        callHandler(eventMap.get(eventType), errcode);
    }

    /**
     * Serializes a CallBackDao with Gson, so the code arrives as a string, e.g. 0 is sent as "0";
     * a null or empty event name or a collected WebView sends nothing.
     */
    public <T> void doCallHandler(String event, T data, int errcode, String errmsg) {
        if (event != null && event.length() > 0) {
            WJBridgeWebView webView = weakReferenceWebView.get();
            if (webView != null) {
                CallBackDao<T> callBackDao = new CallBackDao<T>();
                callBackDao.data = data;
                callBackDao.errcode = String.valueOf(errcode);
                callBackDao.errmsg = errmsg;
                webView.callHandler(event, toJsonString(callBackDao), new SimpleCallbacks());
            }
        }
    }

    /**
     * Fixed success notice: the page receives {"errcode":"0","errmsg":"OK"} with no data field.
     */
    public void doCallHandler(String event) {
        if (event != null && event.length() > 0) {
            WJBridgeWebView webView = weakReferenceWebView.get();
            if (webView != null) {
                JSONObject result = new JSONObject();
                String callBackResult = null;
                try {
                    result.put("errcode", String.valueOf(0));
                    result.put("errmsg", "OK");
                    callBackResult = result.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // If building the JSON fails, the literal text exception! is sent instead of
                    // JSON, so the page side must cope with a non-JSON string.
                    callBackResult = "exception!";
                }
                webView.callHandler(event, callBackResult, new SimpleCallbacks());
            }
        }
    }

    /**
     * Answers the callback once with {"errcode":"<n>","errmsg":...,"data":[...]} and then drops it
     * from the static registry; a null callback, such as one looked up by an unknown key, does
     * nothing.
     */
    public static void doCallBackFunction(WJCallbacks callBack, JSONArray data, int errcode, String errmsg) {
        if (callBack != null) {
            JSONObject result = new JSONObject();
            String callBackResult = null;
            try {
                result.put("errcode", String.valueOf(errcode));
                result.put("errmsg", errmsg);
                result.put("data", data);
                callBackResult = result.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                callBackResult = "exception!";
            }
            callBack.onCallback(callBackResult);
            clearCallBackFunciton(callBack);
        }
    }

    /**
     * Same envelope and removal as the JSONArray overload, with an object as data.
     */
    public static void doCallBackFunction(WJCallbacks callBack, JSONObject data, int errcode, String errmsg) {
        if (callBack != null) {
            JSONObject result = new JSONObject();
            String callBackResult = null;
            try {
                result.put("errcode", String.valueOf(errcode));
                result.put("errmsg", errmsg);
                result.put("data", data);
                callBackResult = result.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                callBackResult = "exception!";
            }
            callBack.onCallback(callBackResult);
            clearCallBackFunciton(callBack);
        }
    }

    /**
     * Looks the callback up by the key saveCallBackFunction returned; the answer removes the
     * entry, so a second call with the same key finds null and does nothing.
     */
    public static void doCallBackFunctionSuccess(int callBackKey, JSONObject data) {
        doCallBackFunction(getCallBackFunction(callBackKey), data, 0, "OK");
    }

    public static void doCallBackFunctionSuccess(WJCallbacks callBack, JSONObject data) {
        doCallBackFunction(callBack, data, 0, "OK");
    }

    public static void doCallBackFunctionSuccessWithoutData(WJCallbacks callBack) {
        doCallBackFunctionSuccess(callBack, new JSONObject());
    }

    /**
     * Gson-based counterpart of the org.json overloads for arbitrary data objects; it also removes
     * the callback afterwards.
     */
    public <T> void doCallBackFunction(WJCallbacks callBack, T data, int errcode, String errmsg) {
        if (callBack != null) {
            CallBackDao<T> callBackDao = new CallBackDao<T>();
            callBackDao.data = data;
            callBackDao.errcode = String.valueOf(errcode);
            callBackDao.errmsg = errmsg;
            callBack.onCallback(toJsonString(callBackDao));
            clearCallBackFunciton(callBack);
        }
    }

    /**
     * Keys are case-sensitive, so device.notification.prompt and device.notification.Prompt stay
     * separate entries; a repeated key would let the later entry replace the earlier.
     */
    private void initMethodMap() {
        for (MethodDao d : methods) {
            methodMap.put(d.key, d);
        }
    }

    /**
     * 保存 回执回调 Function
     */
    public static int saveCallBackFunction(WJCallbacks callBack) {
        // Pre-increment makes the first key 1; the counter is never reset, not even by dispose, so
        // keys keep rising across all instances.
        CallBackFunctionMap.put(++key, callBack);
        return key;

    }

    public static void clearCallBackFunciton(WJCallbacks callback) {
        // Removes by value because callers hold the callback rather than its key;
        // Collection.remove takes out only the first matching entry, so a callback saved twice
        // leaves one entry behind.
        CallBackFunctionMap.values().remove(callback);

    }

    public void requestEvent(boolean isRequested) {
        WJBridgeWebView webView = weakReferenceWebView.get();
        if (webView != null) {
            // true asks the WebView's parent views not to intercept touch events, so gestures stay
            // with the page; false hands them back.
            webView.requestDisallowInterceptTouchEvent(isRequested);
        }
    }

    public static WJCallbacks getCallBackFunction(int key) {
        return CallBackFunctionMap.get(key);
    }

    /**
     * Returns Boolean.FALSE for a name getClassNameFromJs rejects, null if the class is missing,
     * lacks a constructor taking JsBridgeWrapper or is not a WJBridgeHandler, and otherwise the
     * new handler.
     */
    public Object registerHandler(WJBridgeWebView webView, String methodJs) {
        Logger.infoWithTag(TAG, "registerHandler methodJs = " + methodJs);
        Object classObj = null;
        String className = getClassNameFromJs(methodJs);
        if (className == null) {
            return Boolean.FALSE;
        } else {
            try {
                // 通过反射创建本包下同名的处理类
                classObj = Class.forName(JsBridgeWrapper.class.getPackage().getName() + "." + className).getDeclaredConstructor(JsBridgeWrapper.class).newInstance(this);
                webView.registerHandler(methodJs, (WJBridgeHandler) classObj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return classObj;
    }

    /**
     * Registers each requested name and returns the MethodDao of each success in request order;
     * rejected names and reflection failures are skipped, failures only printed.
     */
    public List<MethodDao> registerHandler(WJBridgeWebView webView, List<String> methodJsList) {
        Logger.errorWithTag(TAG, "registerHandler methodJs array = " + methodJsList);
        List<MethodDao> methodDaos = new ArrayList<>();
        for (String methodJs : methodJsList) {
            Object classObj = null;
            String className = getClassNameFromJs(methodJs);
            MethodDao methodDao = methodMap.get(methodJs);
            if (className == null) {
                continue;
            }
            try {
                classObj = Class.forName(JsBridgeWrapper.class.getPackage().getName() + "." + className);
                webView.registerHandler(methodJs, (WJBridgeHandler) ((Class) classObj).getDeclaredConstructor(JsBridgeWrapper.class).newInstance(this));
                // Event-flagged methods remember their handler class here so later doCallEvent
                // calls reach the page under this JS name.
                if (TextUtils.equals(methodDao.event, "1")) {
                    eventMap.put((Class) classObj, methodJs);
                }
                methodDaos.add(methodDao);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return methodDaos;
    }

    /**
     * 将 js 方法名最后一段的首字母大写，作为处理类的类名
     */
    public static String getClassNameFromJs(String methodJs) {
        // Rejects null, empty, and names starting or ending with a dot; a trailing dot would leave
        // no letter to capitalize.
        if (methodJs == null || methodJs.length() == 0 || '.' == methodJs.charAt(0) || '.' == methodJs.charAt(methodJs.length() - 1))
            return null;
        char[] methodJsChars = methodJs.toCharArray();
        // With no dot lastIndexOf gives -1, so start is 0 and "config" becomes "Config"; otherwise
        // only the letter after the last dot changes and the prefix stays, so "biz.util.openLink"
        // becomes "biz.util.OpenLink".
        int start = methodJs.lastIndexOf('.') + 1;
        methodJsChars[start] = Character.toUpperCase(methodJsChars[start]);
        return new String(methodJsChars);
    }

    public JsWebContract.JsWebView getActivity() {
        return weakReferenceView.get();
    }

    /**
     * Null once the view reference is collected, so callers must handle a missing Context.
     */
    public Context getContext() {
        if (getActivity() != null) {
            return getActivity().getContext();
        }
        return null;
    }

    public String getToken() {
        return token;
    }


    public String getAgentId() {
        return agentId;
    }

    public String getCorpId() {
        return corpId;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public String getuId() {
        return uId;
    }

    public void removeDisposable(String name) {
        Disposable disposable = DisposableMap.remove(name);
        // Removing from the map first means a second call with the same name finds nothing and
        // does nothing.
        if (disposable != null && !disposable.isDisposed()) disposable.dispose();
    }

    public void dispose() {
        // The callback map is static, so callbacks saved through other wrapper instances are
        // dropped as well.
        CallBackFunctionMap.clear();
        for (Disposable disposable : DisposableMap.values()) {
            if (!disposable.isDisposed()) disposable.dispose();
        }
        DisposableMap.clear();
    }

    public void addDisposable(String name, Disposable disposable) {
        // An existing entry under the same name is replaced without being disposed.
        DisposableMap.put(name, disposable);
    }

    public void registerPageTimeOut() {
        // Needs init to have run, since it reads the stored WebView.
        registerHandler(weakReferenceWebView.get(), "torlaren.utility.workbenchLoadSuccess");
    }

    /**
     * Each entry holds a JS name, an event flag and an isNeedRegistId flag, the flags stored as
     * "0" or "1" strings; event "1" is set only for torlaren.file.onDownload,
     * torlaren.transport.transportRespond and torlaren.transport.respond.
     */
    public final MethodDao[] methods = new MethodDao[]{
            new MethodDao("config", 0, 0),
            new MethodDao("init", 0, 0),

            new MethodDao("device.notification.alert", 0, 0),
            new MethodDao("device.notification.actionSheet", 0, 0),
            new MethodDao("device.notification.toast", 0, 0),
            new MethodDao("device.notification.confirm", 0, 0),
            new MethodDao("device.notification.showPreloader", 0, 0),
            new MethodDao("device.notification.hidePreloader", 0, 0),
            new MethodDao("device.notification.prompt", 0, 0),
            new MethodDao("device.notification.modal", 0, 0),
            new MethodDao("device.notification.datePicker", 0, 0),
            new MethodDao("device.notification.Prompt", 0, 0),

            new MethodDao("device.geolocation.get", 0, 0),
            new MethodDao("device.geolocation.view", 0, 0),

            new MethodDao("device.mapPath.view", 0, 0),
            new MethodDao("device.base.getPhoneInfo", 0, 0),
            new MethodDao("device.base.getUUID", 0, 0),
            new MethodDao("device.base.getWifiStatus", 0, 0),
            new MethodDao("device.local.getLang", 0, 0),


            new MethodDao("biz.contact.choose", 0, 0),
            new MethodDao("biz.contact.complexPicker", 0, 0),
            new MethodDao("biz.contact.getDepartmentInfo", 0, 0),
            new MethodDao("biz.customContact.choose", 0, 0),
            new MethodDao("biz.customContact.multipleChoose", 0, 0),

            new MethodDao("biz.navigation.close", 0, 0),
            new MethodDao("biz.navigation.setIcon", 0, 0),
            new MethodDao("biz.navigation.setLeft", 0, 1),
            new MethodDao("biz.navigation.setMenu", 0, 1),
            new MethodDao("biz.navigation.setRight", 0, 1),
            new MethodDao("biz.navigation.setTitle", 0, 0),
            new MethodDao("biz.navigation.hideNav", 0, 0),

            new MethodDao("biz.chat.toConversation", 0, 0),
            new MethodDao("biz.chat.pickConversation", 0, 0),

            new MethodDao("torlaren.device.rotateScreenToHorizontal", 0, 0),
            new MethodDao("torlaren.device.resetScreenToPortrait", 0, 0),

            new MethodDao("biz.user.getInfo", 0, 0),
            new MethodDao("biz.file.preview", 0, 0),
            new MethodDao("biz.util.openLink", 0, 0),
            new MethodDao("biz.util.openNative", 0, 0),
            new MethodDao("biz.util.uploadAttachment", 0, 0),

            new MethodDao("biz.util.getItem", 0, 0),
            new MethodDao("biz.util.setItem", 0, 0),
            new MethodDao("biz.util.appAwake", 0, 0),
            new MethodDao("biz.util.removeItem", 0, 0),
            new MethodDao("biz.util.imagePreview", 0, 0),
            new MethodDao("biz.webview.allowsWebviewBackForwardGestures", 0, 0),
            new MethodDao("torlaren.user.getInfo", 0, 0),

            new MethodDao("torlaren.file.onDownload", 1, 0),
            new MethodDao("torlaren.file.downloadFile", 0, 1),
            new MethodDao("torlaren.file.getInfo", 0, 0),

            new MethodDao("torlaren.utility.goUrl", 0, 0),
            new MethodDao("torlaren.utility.workbenchLoadSuccess", 0, 0),
            new MethodDao("torlaren.utility.pageLoadResult", 0, 0),
            new MethodDao("torlaren.utility.log", 0, 0),
            new MethodDao("torlaren.utility.report", 0, 0),

            new MethodDao("torlaren.offlineApp.download", 0, 1),
            new MethodDao("torlaren.offlineApp.open", 0, 0),
            new MethodDao("torlaren.offlineApp.get", 0, 0),
            new MethodDao("torlaren.utility.preprocessUrl", 0, 0),

            new MethodDao("torlaren.device.getConfig", 0, 0),

            new MethodDao("torlaren.transport.transportRegister", 0, 0),
            new MethodDao("torlaren.transport.transportRespond", 1, 0),
            new MethodDao("torlaren.transport.send", 0, 0),
            new MethodDao("torlaren.transport.respond", 1, 0),

            new MethodDao("runtime.permission.requestAuthCode", 0, 0),

            new MethodDao("biz.qrCode.scan", 0, 0),

            new MethodDao("biz.file.InkSign", 0, 1),

            new MethodDao("biz.webview.requestEvent", 0, 0),
            new MethodDao("biz.miniapp.launchMiniApp", 0, 0),
    };

    /**
     * Returns the array itself, not JSON and not a copy, so replacing entries changes this
     * instance's table but not the already built methodMap.
     */
    public MethodDao[] getAllMethodsInJsonArray() {
        return methods;
    }

    /**
     * Gson serializes the three public fields into the same errcode/errmsg/data shape the org.json
     * paths build by hand.
     */
    public class CallBackDao<T> {
        public String errcode, errmsg;
        public T data;
    }

    public class MethodDao {
        public String key, event, isNeedRegistId;

        /**
         * Int flags are stored as strings, e.g. 1 becomes "1", which is the value registerHandler
         * compares the event flag against.
         */
        public MethodDao(String key, int event, int isNeedRegistId) {
            this(key, String.valueOf(event), String.valueOf(isNeedRegistId));
        }

        public MethodDao(String key, String event, String isNeedRegistId) {
            this.key = key;
            this.event = event;
            this.isNeedRegistId = isNeedRegistId;
        }
    }

    public String getUrl() {
        // Reads the URL from the stored WebView, so init must have run and the WebView must still
        // be reachable.
        return weakReferenceWebView.get().getUrl();
    }

}
