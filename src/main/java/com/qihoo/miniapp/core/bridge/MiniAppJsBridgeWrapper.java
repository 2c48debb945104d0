/*
 * Connects a WJBridgeWebView to its native API handlers and formats the replies sent back to
 * JavaScript. Construction builds the MAContext and then registers the built-in APIs followed by
 * the custom APIs from the QHMiniApp config. Each handler class is found by reflection from the
 * API name and built with the shared MAContext. The WebView is kept only through a WeakReference,
 * so the callHandler, getUrl and getWebView paths must allow for a collected view. A map of keyed
 * Disposables lets callers cancel running work one key at a time or all together.
 */
package com.qihoo.miniapp.core.bridge;

import com.qihoo.miniapp.QHMiniApp;
import com.qihoo.miniapp.ui.MiniAppContract;
import com.qihoo.miniapp.utils.GsonUtil;
import com.tencent.smtt.sdk.WebView;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MiniAppJsBridgeWrapper {
    public static final String TAG = "MiniAppJsBridgeWrapper";
    /**
     * This is assigned only after the built-in handlers are built, so a handler constructor must
     * not reach the WebView through this wrapper.
     */
    public WeakReference<WJBridgeWebView> weakReferenceWebView;
    public HashMap<String, Disposable> disposableMap = new HashMap<>();
    /**
     * Each name must match a class under com.qihoo.miniapp.jsapi whose last segment is capitalised
     * and which has a constructor taking MAContext. Otherwise that API is silently left
     * unregistered.
     */
    public final List<String> innerApis = Collections.unmodifiableList(Arrays.asList(
            "biz.miniapp.initSync",
            "biz.media.chooseImage",
            "biz.media.chooseVideo",
            "biz.media.previewImage",
            "biz.media.saveImageToPhotosAlbum",
            "device.local.getLang",
            "device.base.getSystemInfo",
            "device.base.getUUID",
            "biz.util.navigateTo",
            "biz.util.redirectTo",
            "biz.util.switchTab",
            "biz.util.navigateBack",
            "biz.util.closeApp",
            "device.notification.alert",
            "device.notification.showModal",
            "device.notification.prompt",
            "device.notification.showToast",
            "device.notification.showLoading",
            "device.notification.hideLoading",
            "device.notification.modal",
            "device.notification.showActionSheet",
            "device.notification.datePicker",
            "device.notification.multiPicker",
            "biz.navigation.setNavigationBarTitle",
            "biz.navigation.setNavigationBarColor",
            "biz.network.request",
            "biz.network.uploadFile",
            "biz.network.downloadFile",
            "biz.util.getStorage",
            "biz.util.setStorage",
            "biz.util.removeStorage",
            "biz.util.makePhoneCall",
            "biz.util.mailTo",
            "biz.util.navigateToMiniProgram",
            "biz.util.openDocument",
            "biz.fileSystem.readFile",
            "biz.fileSystem.readFileSync",
            "biz.util.setSessionStorageSync",
            "biz.util.getSessionStorageSync",
            "biz.util.removeSessionStorageSync",
            "biz.util.clearSessionStorageSync",
            "biz.util.uploadLog",
            "biz.util.getEnterOptionsSync"));

    public MAContext maContext;

    public MiniAppJsBridgeWrapper(WJBridgeWebView webView, MiniAppContract miniAppContract) {
        maContext = new MAContext(this, miniAppContract);
        // Built-in APIs are registered first, so a custom API with the same three-segment key is
        // registered afterwards on the same WebView.
        registerInnerApi(webView);
        registerCustomApi(webView);
    }

    public MAContext getMaContext() {
        return maContext;
    }

    private List addPrefix(List<String> apis) {
        List<String> fullApis = new ArrayList<>();
        for (String api : apis) {
            fullApis.add("com.qihoo.miniapp.jsapi." + api);
        }
        return fullApis;
    }

    private void callHandler(String key, String data) {
        WJBridgeWebView webView = weakReferenceWebView.get();
        if (webView != null) {
            // The JS reply is discarded through SimpleCallbacks.
            webView.callHandler(key, data, new SimpleCallbacks());
        }
    }

    private synchronized void registerCustomApi(WJBridgeWebView webView) {
        List<String> customApis = QHMiniApp.getInstance().getConfig().registerApis();
        registerHandler(webView, customApis);
    }

    private void registerHandler(WJBridgeWebView webView, List<String> customApis) {
        for (String api : customApis) {
            String className = getClassNameFromJs(api);
            if (className == null) continue;
            try {
                Class clazz = Class.forName(className);
                String[] apiArray = api.split("\\.");
                // The last three segments become the JS-side key, so
                // "com.qihoo.miniapp.jsapi.biz.util.navigateTo" registers under
                // "biz.util.navigateTo".
                String apiRealValue = apiArray[apiArray.length - 3] + "." + apiArray[apiArray.length - 2] + "." + apiArray[apiArray.length - 1];
                // register handle
                Constructor c = clazz.getDeclaredConstructor(MAContext.class);
                // The target class is built reflectively with the shared MAContext. A missing
                // class or constructor, a failed cast or a name with fewer than three segments is
                // caught below, and only that API is skipped.
                WJBridgeHandler handler = (WJBridgeHandler) c.newInstance(maContext);
                webView.registerHandler(apiRealValue, handler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void registerInnerApi(WJBridgeWebView webView) {
        List<String> fullApis = addPrefix(innerApis);
        registerHandler(webView, fullApis);
        weakReferenceWebView = new WeakReference<>(webView);
    }


    public List<String> getApis() {
        List<String> apis = new ArrayList<>(innerApis);
        List<String> customApis = QHMiniApp.getInstance().getConfig().registerApis();
        for (String api : customApis) {
            String[] apiArray = api.split("\\.");
            // This is not inside a try block, so every custom name must have at least three
            // dot-separated segments. The list returned includes names whose class failed to
            // register.
            String realV = apiArray[apiArray.length - 3] + "." + apiArray[apiArray.length - 2] + "." + apiArray[apiArray.length - 1];
            apis.add(realV);
        }
        return apis;
    }


    /**
     * main.aaa.bbb => main.aaa.Bbb
     */
    public static String getClassNameFromJs(String jsMethodName) {

        if (jsMethodName == null ||
                jsMethodName.length() == 0 ||
                '.' == jsMethodName.charAt(0) ||
                '.' == jsMethodName.charAt(jsMethodName.length() - 1)) {
            return null;
        }
        char[] jsMethodNameArray = jsMethodName.toCharArray();
        // With no dot, lastIndexOf returns -1 and index becomes 0, so "foo" becomes "Foo". Leading
        // and trailing dots are rejected above, so index always lands on a character.
        int index = jsMethodName.lastIndexOf('.') + 1;
        jsMethodNameArray[index] = Character.toUpperCase(jsMethodNameArray[index]);
        return new String(jsMethodNameArray);
    }

    public void addDisposable(String key, Disposable disposable) {
        // An existing key is replaced without the earlier Disposable being disposed. The map is a
        // plain HashMap, so calls should come from one thread.
        disposableMap.put(key, disposable);
    }

    public void removeDisposable(String key) {
        Disposable disposable = disposableMap.remove(key);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    /**
     * Disposes every entry that is still live and then clears the map, so later removeDisposable
     * calls find nothing.
     */
    public void dispose() {
        for (Disposable disposable : disposableMap.values()) {
            if (!disposable.isDisposed()) {
                disposable.dispose();
            }
        }
        disposableMap.clear();
    }

    public String getUrl() {
        WJBridgeWebView webView = weakReferenceWebView.get();
        return webView != null ? webView.getUrl() : null;
    }

    public WebView getWebView() {
        return weakReferenceWebView.get();
    }

    public void doCallBackFunction(WJCallbacks callbacks, JSONObject obj, int code, String msg) {
        if (callbacks != null) {
            String result;
            JSONObject returnObj = new JSONObject();
            try {
                // errcode is sent as a string, so code 0 with msg "OK" and an empty object gives
                // {"errcode":"0","errmsg":"OK","data":{}}. A null obj drops the "data" key.
                returnObj.put("errcode", String.valueOf(code));
                returnObj.put("errmsg", msg);
                returnObj.put("data", obj);
                result = returnObj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                result = "exception!";
            }
            callbacks.onCallback(result);
        }
    }

    public static void doCallBackFunction(WJCallbacks callbacks, JSONArray obj, int code, String msg) {
        if (callbacks != null) {
            String result;
            JSONObject returnObj = new JSONObject();
            try {
                returnObj.put("errcode", String.valueOf(code));
                returnObj.put("errmsg", msg);
                returnObj.put("data", obj);
                result = returnObj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                result = "exception!";
            }
            callbacks.onCallback(result);
        }
    }



    /**
     * A Gson-serialised envelope used by the generic reply path and by doCallHandler, with the
     * same field names as the org.json envelope.
     */
    public class CallBackDao<T> {
        public T data;
        public String errcode;
        public String errmsg;
    }


    /**
     * Handles any argument not statically typed as a JSONObject or JSONArray. The object is
     * serialised by GsonUtil rather than org.json, and null callbacks mean no reply.
     */
    public <T> void doCallBackFunction(WJCallbacks callbacks, T obj, int code, String msg) {
        if (callbacks != null) {
            CallBackDao callBackDao = new CallBackDao();
            callBackDao.data = obj;
            callBackDao.errcode = String.valueOf(code);
            callBackDao.errmsg = msg;
            String result = GsonUtil.toJsonString(callBackDao);
            callbacks.onCallback(result);
        }
    }

    public void doCallBackFunctionSuccess(WJCallbacks callbacks, JSONObject obj) {
        doCallBackFunction(callbacks, obj, 0, "OK");
    }


    // 双向通信 h5发送给native 事件,h5订阅native 事件
    public  <T> void doCallHandler(String key, T obj, int code, String msg) {
        if (key != null && key.length() > 0) {
            WJBridgeWebView webView = weakReferenceWebView.get();
            if (webView != null) {
                CallBackDao callBackDao = new CallBackDao();
                callBackDao.data = obj;
                callBackDao.errcode = String.valueOf(code);
                callBackDao.errmsg = msg;
                String result = GsonUtil.toJsonString(callBackDao);
                webView.callHandler(key, result, new SimpleCallbacks());
            }
        }
    }

}
