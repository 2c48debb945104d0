/*
 * Bridges JavaScript storage calls to native key-value stores. callMethod sends each name from
 * provideMethodNames to a handler. Most handlers read their keys from a "key" array, or treat
 * every top-level argument field as a key/value pair. They do the store work inside a Callable
 * passed to TaskExecutor, and the TaskCallback turns a returned value into applySuccess and a
 * thrown exception into applyFail with its message. When ActivityStack.getEpth5Bean(lifecycle)
 * yields a bean, the applet's per-appid EpthDetailStore is used; otherwise calls use
 * AppConfig2.PreferenceStore entries prefixed "ejs_" or fail, and two static maps, longCacheMap
 * and FUNS_MAP, hold process-wide state.
 */
package com.quaralia.ejs.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quaralia.ejs.midevik.bean.Epth5Bean;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.ui.style.AppConfig2;
import app.lib.core.util.callback.TaskCallback;
import frame.lib.core.util.task.TaskExecutor;
import frame.mobile.core.util.json.JsonObjectConverter;
import app.midevik.shortcut.ActivityStack;
import com.platform.applets.lifecycle.AppletsLifecycle;
import app.lib.module.storage.store.AppLogger;
import app.lib.module.storage.store.EpthDetailStore;
import app.provider.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * <p>
 * Description:这里是用户数据管理相关打通js的地方
 * </p>
 **/
public class StorageApi implements IBridgeImpl {

    public static String RegisterName = "storage";


    /**
     * Process-wide in-memory map filled only by setLongCache; a later write to the same key
     * replaces the earlier value, and nothing in this class persists it.
     */
    public static final Map<String, String> longCacheMap = new HashMap<>();

    @Override
    public void callMethod(String funcName, AppletsLifecycle lifecycle, EJSWebView webView, JSONObject argsJson, Callback callback) {
        // An unmatched name falls through with no case, so its callback is never invoked; the
        // cases here must stay in step with provideMethodNames.
        switch (funcName) {
            case "getBusinessRestUrl":
                getBusinessRestUrl(lifecycle, webView, argsJson, callback);
                break;
            case "getItem":
                getItem(lifecycle, webView, argsJson, callback);
                break;
            case "setItem":
                setItem(lifecycle, webView, argsJson, callback);
                break;
            case "removeItem":
                removeItem(lifecycle, webView, argsJson, callback);
                break;
            case "clear":
                clear(lifecycle, webView, argsJson, callback);
                break;
            case "setShareItem":
                setShareItem(lifecycle, webView, argsJson, callback);
                break;
            case "getShareItem":
                getShareItem(lifecycle, webView, argsJson, callback);
                break;
            case "removeShareItem":
                removeShareItem(lifecycle, webView, argsJson, callback);
                break;
            case "getPlatformShareParam":
                getPlatformShareParam(lifecycle, webView, argsJson, callback);
                break;
            case "getPlatformPrivateParam":
                getPlatformPrivateParam(lifecycle, webView, argsJson, callback);
                break;
            case "getPlatformParam":
                getPlatformParam(lifecycle, webView, argsJson, callback);
                break;
            case "setLongCache":
                setLongCache(lifecycle, webView, argsJson, callback);
                break;
        }
    }


    public void clear(final AppletsLifecycle lifecycle,
                      final EJSWebView webView,
                      final JSONObject argsJson,
                      Callback callback) {
        // Clears the whole EpthDetailStore of the current applet, chosen by appid and debug flag.
        // Outside an applet the exception is thrown so JS receives its message through applyFail,
        // and native "ejs_" preference entries are left untouched.
        new TaskExecutor().execute(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // 清除本APP的公共数据和私有数据
                Epth5Bean epth5Bean = ActivityStack.getEpth5Bean(lifecycle);
                if (epth5Bean != null) {
                    EpthDetailStore.getInstance(epth5Bean.getAppid(), epth5Bean.isDebug()).clear();
                } else {
                    throw new Exception("仅小程序环境可用");
                }
                // The returned string is ignored; onSuccess reports success without data.
                return "";
            }
        }, new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.applySuccess();
            }

            @Override
            public void onFailed(Throwable e) {
                callback.applyFail(e.getMessage());
            }
        });

    }

    /**
     * 获取业务REST地址
     */
    public void getBusinessRestUrl(AppletsLifecycle lifecycle, EJSWebView webView, JSONObject argsJson, Callback callback) {
        // Runs synchronously on the calling thread, without TaskExecutor; JS receives a
        // single-entry map keyed "business-rest-url".
        Map<String, Object> map = new HashMap<>();
        map.put("business-rest-url", ServiceLocator.getService(ICommonInfoProvider.class).getBusinessRestUrl());
        callback.applySuccess(map);
    }

    /**
     * 获取公共数据 appid_key
     */
    public void getItem(final AppletsLifecycle lifecycle,
                        final EJSWebView webView,
                        final JSONObject argsJson,
                        Callback callback) {

        new TaskExecutor().execute(new Callable<Map<String, Object>>() {
            @Override
            public Map<String, Object> call() throws Exception {
                // Keys come from the "key" JSON array; optJSONArray yields null when it is absent
                // or not an array, and an empty array is passed as the default.
                String[] keys = JsonObjectConverter.toStringArray(argsJson.optJSONArray("key"), new String[]{});
                Map<String, Object> outMap = new HashMap<>();
                String value;
                //如果是小程序环境
                Epth5Bean epth5Bean = ActivityStack.getEpth5Bean(lifecycle);
                if (epth5Bean != null) {
                    EpthDetailStore epthDetailStore;
                    for (String key : keys) {
                        // The store is fetched per key with the same appid and debug flag, so
                        // every key in one call reads the same applet store.
                        epthDetailStore = EpthDetailStore.getInstance(epth5Bean.getAppid(), epth5Bean.isDebug());
                        //1 先获取公共的
                        value = epthDetailStore.getPublicValue(key);
                        if (TextUtils.isEmpty(value)) {
                            //2 再查找私有的
                            value = epthDetailStore.getPrivateValue(key);
                        }
                        if (TextUtils.isEmpty(value)) {
                            //3 先查找业务公共的
                            value = AppLogger.getShareValue(key);
                        }
                        if (TextUtils.isEmpty(value)) {
                            //4 再查找platform的
                            value = AppLogger.getPlatformValue(key);
                        }
                        // If all four sources are empty the key is still put, with whatever empty
                        // or null value the last lookup gave, so JS sees every requested key.
                        outMap.put(key, value);
                    }
                } else {
                    //否则原生业务调用
                    for (String key : keys) {
                        // Native callers read only the "ejs_" prefixed preference; the shared and
                        // platform fallbacks apply only inside an applet.
                        value = AppConfig2.PreferenceStore.getValue("ejs_" + key);
                        outMap.put(key, value);
                    }
                }
                return outMap;
            }
        }, new TaskCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                callback.applySuccess(result);
            }

            @Override
            public void onFailed(Throwable e) {
                callback.applyFail(e.getMessage());
            }
        });

    }

    public void getPlatformParam(final AppletsLifecycle lifecycle,
                                 final EJSWebView webView,
                                 final JSONObject argsJson,
                                 Callback callback) {
        new TaskExecutor().execute(new Callable<Map<String, Object>>() {
            @Override
            public Map<String, Object> call() throws Exception {
                String[] keys = JsonObjectConverter.toStringArray(argsJson.optJSONArray("key"), new String[]{});
                Map<String, Object> outMap = new HashMap<>();
                String value = "";
                //如果是小程序环境
                Epth5Bean epth5Bean = ActivityStack.getEpth5Bean(lifecycle);
                // Per key, the order is: the applet's private value, passed through the appid's
                // FUNS_MAP function when one is registered; then the platform value; then the
                // "ejs_" preference entry that setItem writes for native callers.
                if (epth5Bean != null) {
                    String appid = epth5Bean.getAppid();
                    boolean isDebug = epth5Bean.isDebug();
                    for (String key : keys) {
                        // An exception from the store or the registered function is caught per key
                        // and the value reset to empty, so that key falls through to the platform
                        // lookup instead of failing the whole call.
                        try {
                            value = EpthDetailStore.getInstance(appid, isDebug).getPrivateValue(key);
                            if (FUNS_MAP.containsKey(appid)) {
                                value = FUNS_MAP.get(appid).onGetEpth5PriParam(value);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            value = "";
                        }
                        if (TextUtils.isEmpty(value)) {
                            //查找platform的
                            value = AppLogger.getPlatformValue(key);
                        }
                        // Example: private and platform values empty but "ejs_theme" holding
                        // "dark" gives key "theme" the value "dark".
                        if (TextUtils.isEmpty(value)) {
                            value = AppConfig2.PreferenceStore.getValue("ejs_" + key);
                        }
                        outMap.put(key, value);
                    }
                } else {
                    // Outside an applet the call fails through onFailed with this message.
                    throw new Exception("仅小程序可用");
                }
                return outMap;
            }
        }, new TaskCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                callback.applySuccess(result);
            }

            @Override
            public void onFailed(Throwable e) {
                callback.applyFail(e.getMessage());
            }
        });
    }

    public void getPlatformPrivateParam(final AppletsLifecycle lifecycle,
                                        final EJSWebView webView,
                                        final JSONObject argsJson,
                                        Callback callback) {
        new TaskExecutor().execute(new Callable<Map<String, Object>>() {
            @Override
            public Map<String, Object> call() throws Exception {
                String[] keys = JsonObjectConverter.toStringArray(argsJson.optJSONArray("key"), new String[]{});
                Map<String, Object> outMap = new HashMap<>();
                String value = "";
                //如果是小程序环境
                Epth5Bean epth5Bean = ActivityStack.getEpth5Bean(lifecycle);
                if (epth5Bean != null) {
                    String appid = epth5Bean.getAppid();
                    boolean isDebug = epth5Bean.isDebug();
                    // Same private lookup and FUNS_MAP transform as getPlatformParam, but with no
                    // fallbacks and no try/catch. An empty private value is returned as is, and an
                    // exception from the store or the function ends the loop and fails the whole
                    // call via onFailed.
                    for (String key : keys) {
                        value = EpthDetailStore.getInstance(appid, isDebug).getPrivateValue(key);
                        if (FUNS_MAP.containsKey(appid)) {
                            // The registered function receives the raw private value, possibly
                            // empty, and its return value replaces it.
                            value = FUNS_MAP.get(appid).onGetEpth5PriParam(value);
                        }
                        outMap.put(key, value);
                    }
                } else {
                    throw new Exception("仅小程序可用");
                }
                return outMap;
            }
        }, new TaskCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                callback.applySuccess(result);
            }

            @Override
            public void onFailed(Throwable e) {
                callback.applyFail(e.getMessage());
            }
        });
    }


    public void getPlatformShareParam(final AppletsLifecycle lifecycle,
                                      final EJSWebView webView,
                                      final JSONObject argsJson,
                                      Callback callback) {

        new TaskExecutor().execute(new Callable<Map<String, Object>>() {
            @Override
            public Map<String, Object> call() throws Exception {
                String[] keys = JsonObjectConverter.toStringArray(argsJson.optJSONArray("key"), new String[]{});
                Map<String, Object> outMap = new HashMap<>();
                // Reads only platform values and needs no applet, so native callers can use it
                // too; empty results are returned unchanged.
                for (String key : keys) {
                    outMap.put(key, AppLogger.getPlatformValue(key));
                }
                return outMap;
            }
        }, new TaskCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                callback.applySuccess(result);
            }

            @Override
            public void onFailed(Throwable e) {
                callback.applyFail(e.getMessage());
            }
        });
    }

    /**
     * 获取业务公共数据 普通key
     */
    public void getShareItem(final AppletsLifecycle lifecycle,
                             final EJSWebView webView,
                             final JSONObject argsJson,
                             Callback callback) {
        new TaskExecutor().execute(new Callable<Map<String, Object>>() {
            @Override
            public Map<String, Object> call() throws Exception {
                String[] keys = JsonObjectConverter.toStringArray(argsJson.optJSONArray("key"), new String[]{});
                Map<String, Object> outMap = new HashMap<>();
                // Reads only shared business values, independent of applet or appid; these are
                // what setShareItem writes and removeShareItem deletes.
                for (String key : keys) {
                    outMap.put(key, AppLogger.getShareValue(key));
                }
                return outMap;
            }
        }, new TaskCallback<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                callback.applySuccess(result);
            }

            @Override
            public void onFailed(Throwable e) {
                callback.applyFail(e.getMessage());
            }
        });
    }

    @NonNull
    @Override
    public ArrayList<String> provideMethodNames() {
        // Names exposed to JavaScript. Each needs a matching case in callMethod, or calls to it
        // get no response.
        ArrayList<String> list = new ArrayList<>();
        list.add("getBusinessRestUrl");
        list.add("getItem");
        list.add("setItem");
        list.add("removeItem");
        list.add("clear");
        list.add("setShareItem");
        list.add("getShareItem");
        list.add("removeShareItem");
        list.add("getPlatformShareParam");
        list.add("getPlatformPrivateParam");
        list.add("getPlatformParam");
        list.add("setLongCache");
        return list;
    }

    public void removeItem(final AppletsLifecycle lifecycle,
                           final EJSWebView webView,
                           final JSONObject argsJson,
                           Callback callback) {
        new TaskExecutor().execute(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String[] keys = JsonObjectConverter.toStringArray(argsJson.optJSONArray("key"), new String[]{});
                //如果是小程序环境
                Epth5Bean epth5Bean = ActivityStack.getEpth5Bean(lifecycle);
                // In an applet each key is removed from that applet's EpthDetailStore; native
                // callers remove the "ejs_" preference entry instead. Shared and platform values
                // are not touched, so getItem may still return a value for a removed key from
                // those fallbacks.
                if (epth5Bean != null) {
                    EpthDetailStore epthDetailStore;
                    for (String key : keys) {
                        epthDetailStore = EpthDetailStore.getInstance(epth5Bean.getAppid(), epth5Bean.isDebug());
                        epthDetailStore.remove(key);
                    }
                } else {
                    //否则原生业务调用
                    for (String key : keys) {
                        AppConfig2.PreferenceStore.removeValue("ejs_" + key);
                    }
                }
                return "";
            }
        }, new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.applySuccess();
            }

            @Override
            public void onFailed(Throwable e) {
                callback.applyFail(e.getMessage());
            }
        });
    }

    public void removeShareItem(final AppletsLifecycle lifecycle,
                                final EJSWebView webView,
                                final JSONObject argsJson,
                                Callback callback) {
        new TaskExecutor().execute(new Callable<String>() {
            @Override
            public String call() throws Exception {
                String[] keys = JsonObjectConverter.toStringArray(argsJson.optJSONArray("key"), new String[]{});
                // Deletes from the shared business store regardless of applet context.
                for (String key : keys) {
                    AppLogger.removeShareValue(key);
                }
                return "";
            }
        }, new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.applySuccess();
            }

            @Override
            public void onFailed(Throwable e) {
                callback.applyFail(e.getMessage());
            }
        });
    }


    public void setItem(final AppletsLifecycle lifecycle,
                        final EJSWebView webView,
                        final JSONObject argsJson,
                        Callback callback) {
        new TaskExecutor().execute(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // Every top-level field of the argument object is one key/value pair:
                // {"a":"1","b":2} stores a→"1" and b→"2", because optString gives non-string
                // values in their string form.
                Iterator<String> itr = argsJson.keys();
                String key;
                String value;
                //如果是小程序环境
                Epth5Bean epth5Bean = ActivityStack.getEpth5Bean(lifecycle);
                if (epth5Bean != null) {
                    EpthDetailStore epthDetailStore;
                    while (itr.hasNext()) {
                        key = itr.next();
                        value = argsJson.optString(key);
                        epthDetailStore = EpthDetailStore.getInstance(epth5Bean.getAppid(), epth5Bean.isDebug());
                        epthDetailStore.put(key, value);
                    }
                } else {
                    //否则原生业务调用
                    while (itr.hasNext()) {
                        key = itr.next();
                        value = argsJson.optString(key);
                        // Native writes use the "ejs_" prefix that getItem, removeItem and
                        // getPlatformParam read back.
                        AppConfig2.PreferenceStore.putValue("ejs_" + key, value);
                    }
                }
                return "";
            }
        }, new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.applySuccess();
            }

            @Override
            public void onFailed(Throwable e) {
                callback.applyFail(e.getMessage());
            }
        });
    }

    public void setLongCache(final AppletsLifecycle lifecycle,
                             final EJSWebView webView,
                             final JSONObject argsJson,
                             Callback callback) {
        // Runs on the calling thread without TaskExecutor and always reports success. Each field
        // of the argument object overwrites any earlier value for that key in longCacheMap.
        Iterator<String> itr = argsJson.keys();
        String key, value;
        while (itr.hasNext()) {
            key = itr.next();
            value = argsJson.optString(key);
            longCacheMap.put(key, value);
        }
        callback.applySuccess();
    }


    public void setShareItem(final AppletsLifecycle lifecycle,
                             final EJSWebView webView,
                             final JSONObject argsJson,
                             Callback callback) {
        new TaskExecutor().execute(new Callable<String>() {
            @Override
            public String call() throws Exception {
                Iterator<String> itr = argsJson.keys();
                String key;
                String value;
                // Writes every field to the shared business store with no applet check, so the
                // values are visible to getShareItem and to getItem's third fallback.
                while (itr.hasNext()) {
                    key = itr.next();
                    value = argsJson.optString(key);
                    AppLogger.putShareValue(key, value);
                }
                return "";
            }
        }, new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callback.applySuccess();
            }

            @Override
            public void onFailed(Throwable e) {
                callback.applyFail(e.getMessage());
            }
        });
    }


    /**
     * Per-appid functions that getPlatformParam and getPlatformPrivateParam apply to a private
     * value. Registering again for the same appid replaces the earlier function.
     */
    public static final Map<String, Epth5PlatformParamTemplateFun> FUNS_MAP = new HashMap<>();

    /**
     * 注册获取私有独立参数的方法
     */
    public static void registerEpth5PlatformParamTemplateFun(@NonNull String appid, @NonNull Epth5PlatformParamTemplateFun fun) {
        FUNS_MAP.put(appid, fun);
    }

    public static void releaseEpth5PlatformParamTemplateFun() {
        // Drops the functions for all appids at once; after this, private values are returned
        // untransformed.
        FUNS_MAP.clear();
    }

    /**
     * Hook that receives a raw private value and returns the string sent to JavaScript in its
     * place.
     */
    public interface Epth5PlatformParamTemplateFun {
        /***
         * 处理获取到的私有参数
         */
        String onGetEpth5PriParam(String priParam);

    }
}
