/*
 * Exposes nine native methods to pages in a web view through the jsbridge: callMethod sends each
 * name to a static handler that takes the page's lifecycle, the web view, the JSON arguments and a
 * callback. Most handlers reach the hosting EpointWorkflowActivity through the lifecycle's page.
 * Others store file paths in the EpointWorkflowContainerUtil singleton, and openSignature later
 * reads the seal path from there. registerEvent and postEvent form a page-to-page event channel:
 * registerEvent keeps a Handler in the shared EventMaps registry under a key, and postEvent sends
 * a message to every Handler under that key, which forwards the data into its own page through
 * activity.callJS. Exceptions go back to the page as applyFail with the exception text.
 */
package com.quaralia.android.workflow.container.ejsapi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.quaralia.android.workflow.container.EpointWorkflowActivity;
import com.quaralia.android.workflow.container.EpointWorkflowContainerUtil;
import com.quaralia.core.util.reflect.ReflectUtil;
import com.quaralia.ejs.jsbridge.Callback;
import com.quaralia.ejs.jsbridge.IBridgeImpl;
import com.quaralia.ejs.view.webview.EJSWebView;

import com.platform.applets.lifecycle.AppletsLifecycle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * The provideMethodNames list and the callMethod switch must name the same methods, or a listed
 * name gets no handling.
 */
public class EpointWorkflowApi implements IBridgeImpl {
    public static String RegisterName = "epointtodo";

    /**
     * 办件界面刷新
     */
    public static void refreshView(final AppletsLifecycle appletsLifecycle, final EJSWebView webView, JSONObject jsonObjectIn, Callback callback) {
        try {
            // The cast throws ClassCastException when the page is hosted by another activity type,
            // and the catch turns that, like any other exception, into applyFail.
            EpointWorkflowActivity activity = (EpointWorkflowActivity) appletsLifecycle.getPage().getActivity();
            // The argument object is passed on as JSON text, so the activity parses it again
            // rather than receiving this JSONObject.
            activity.initData(jsonObjectIn.toString());
            callback.applySuccess();
        } catch (Exception e) {
            e.printStackTrace();
            callback.applyFail(e.toString());
        }
    }


    /**
     * 获取数据
     */
    public static void getData(final AppletsLifecycle appletsLifecycle, final EJSWebView webView, JSONObject jsonObjectIn, Callback callback) {
        try {
            EpointWorkflowActivity activity = (EpointWorkflowActivity) appletsLifecycle.getPage().getActivity();
            // Whatever getData returns is handed unchanged to applySuccess as the page's result.
            callback.applySuccess(activity.getData());
        } catch (Exception e) {
            e.printStackTrace();
            callback.applyFail(e.toString());
        }
    }

    /**
     * 设置数据
     */
    public static void setData(final AppletsLifecycle appletsLifecycle, final EJSWebView webView, JSONObject jsonObjectIn, Callback callback) {
        try {
            EpointWorkflowActivity activity = (EpointWorkflowActivity) appletsLifecycle.getPage().getActivity();
            activity.setData(jsonObjectIn);
            callback.applySuccess();
        } catch (Exception e) {
            e.printStackTrace();
            callback.applyFail(e.toString());
        }
    }


    /**
     * 电子签章
     */
    public static void openSignature(final AppletsLifecycle appletsLifecycle, final EJSWebView webView, JSONObject jsonObjectIn, Callback callback) {
        try {
            // The signing screen is reached by reflection, with class and method named as strings.
            // Its arguments are the page's activity, the seal path last stored by setDzFilePath
            // and the fixed string "0". If the reflective call throws, the page gets applyFail.
            ReflectUtil.invokeMethod("com.quaralia.writesignlib.write.activiy.EpointHandWriteActivity", "goSignView",
                    new Class[]{Context.class, String.class, String.class}, new Object[]{
                            appletsLifecycle.getPage().getActivity(),
                            EpointWorkflowContainerUtil.getInstance().dzFilePath,
                            "0"});
            // Success is reported once goSignView returns, not when signing ends.
            callback.applySuccess();
        } catch (Exception e) {
            e.printStackTrace();
            callback.applyFail(e.toString());
        }
    }


    /**
     * 电子文本编辑器
     */
    public static void openTextEditor(final AppletsLifecycle appletsLifecycle, final EJSWebView webView, JSONObject jsonObjectIn, Callback callback) {
        try {
            // The intent is built by EpointWorkflowContainerUtil from the page's activity, and
            // success is reported as soon as startActivity returns.
            appletsLifecycle.getPage().getActivity().startActivity(EpointWorkflowContainerUtil.getInstance().getOpenIntent(appletsLifecycle.getPage().getActivity()));
            callback.applySuccess();
        } catch (Exception e) {
            e.printStackTrace();
            callback.applyFail(e.toString());
        }
    }

    /**
     * 设置正文的本地路径
     */
    public static void setZwFilePath(final AppletsLifecycle appletsLifecycle, final EJSWebView webView, JSONObject jsonObjectIn, Callback callback) {
        try {
            // optString yields an empty string when "zwFilePath" is absent, so a call without the
            // key replaces any earlier path.
            EpointWorkflowContainerUtil.getInstance().zwFilePath = jsonObjectIn.optString("zwFilePath");
            callback.applySuccess();
        } catch (Exception e) {
            e.printStackTrace();
            callback.applyFail(e.toString());
        }
    }


    /**
     * 设置电子印章本地路径
     */
    public static void setDzFilePath(final AppletsLifecycle appletsLifecycle, final EJSWebView webView, JSONObject jsonObjectIn, Callback callback) {
        try {
            // openSignature reads this path, so it has to be set before the signature screen is
            // opened.
            EpointWorkflowContainerUtil.getInstance().dzFilePath = jsonObjectIn.optString("dzFilePath");
            callback.applySuccess();
        } catch (Exception e) {
            e.printStackTrace();
            callback.applyFail(e.toString());
        }
    }

    /**
     * Adds one Handler per call under "key". No success is reported. The callback's port is kept
     * and reused for every later event with that key. Registering the same key twice means each
     * post reaches the page twice; the page's handlers are removed when the page is destroyed.
     */
    public static void registerEvent(final AppletsLifecycle appletsLifecycle, final EJSWebView webView, JSONObject jsonObjectIn, final Callback callback) {
        try {
            final String eventName = jsonObjectIn.optString("key");
            final EpointWorkflowActivity activity = (EpointWorkflowActivity) appletsLifecycle.getPage().getActivity();
            // Handler(Callback) binds to the looper of the calling thread, so messages posted
            // later are handled on the thread that ran registerEvent, which must have a looper.
            final Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    Map<String, Object> dataMap = (Map) message.obj;
                    // The port kept from the registering call routes the data to that page's JS
                    // side, and the map is the obj that postEvent put on the message.
                    activity.callJS(callback.getPort(), webView, dataMap);
                    return false;
                }
            });
            List<Handler> handlerList = EventMaps.getInstance().map.get(eventName);
            if (handlerList == null) {
                handlerList = new ArrayList<>();
            }
            handlerList.add(handler);
            EventMaps.getInstance().map.put(eventName, handlerList);
            // The handler goes with its page, so a closed page is neither kept nor sent events.
            appletsLifecycle.getLifecycle().addObserver(new LifecycleObserver() {
                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                public void onDestroy() {
                    // Only this handler instance is removed, and the key's list stays in the map
                    // even when it becomes empty.
                    EventMaps.getInstance().map.get(eventName).remove(handler);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.applyFail(e.toString());
        }
    }

    public static void postEvent(AppletsLifecycle appletsLifecycle, final EJSWebView webView, JSONObject jsonObjectIn, final Callback callback) {
        try {
            // A missing "key" becomes an empty string and is looked up like any other key.
            final String eventName = jsonObjectIn.optString("key");
            // getJSONObject throws when "data" is absent or not an object, which ends in
            // applyFail.
            JSONObject jsonObject = jsonObjectIn.getJSONObject("data");
            Iterator it = jsonObject.keys();
            Map<String, String> dataMap = new HashMap<>();
            while (it.hasNext()) {
                String key = (String) it.next();
                // getString coerces numbers and booleans to text, and a nested object or array
                // arrives as its JSON text, so handlers always get a map of strings.
                String value = jsonObject.getString(key);
                dataMap.put(key, value);
            }

            List<Handler> handlerList = EventMaps.getInstance().map.get(eventName);
            // With no handlers under the key nothing is sent, and postEvent never calls
            // applySuccess.
            if (handlerList != null) {
                for (int i = 0; i < handlerList.size(); i++) {
                    // Each handler needs its own Message because one Message can be queued only
                    // once, but all of them share the same dataMap.
                    Message msg = new Message();
                    msg.obj = dataMap;
                    // sendMessage only queues the message, so each page's callJS runs later on its
                    // handler's looper, after postEvent has returned.
                    handlerList.get(i).sendMessage(msg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.applyFail(e.toString());
        }
    }

    @Override
    public void callMethod(String method, AppletsLifecycle appletsLifecycle, EJSWebView webView, JSONObject jsonObject, Callback callback) {
        // A name outside these cases falls to default, and the callback is never called, so the
        // page gets no answer.
        switch (method) {
            case "refreshView":
                refreshView(appletsLifecycle, webView, jsonObject, callback);
                break;
            case "getData":
                getData(appletsLifecycle, webView, jsonObject, callback);
                break;
            case "setData":
                setData(appletsLifecycle, webView, jsonObject, callback);
                break;
            case "openSignature":
                openSignature(appletsLifecycle, webView, jsonObject, callback);
                break;
            case "openTextEditor":
                openTextEditor(appletsLifecycle, webView, jsonObject, callback);
                break;
            case "setZwFilePath":
                setZwFilePath(appletsLifecycle, webView, jsonObject, callback);
                break;
            case "setDzFilePath":
                setDzFilePath(appletsLifecycle, webView, jsonObject, callback);
                break;
            case "registerEvent":
                registerEvent(appletsLifecycle, webView, jsonObject, callback);
                break;
            case "postEvent":
                postEvent(appletsLifecycle, webView, jsonObject, callback);
                break;
            default:
                break;
        }
    }

    @NonNull
    @NotNull
    @Override
    public ArrayList<String> provideMethodNames() {
        ArrayList<String> list = new ArrayList<>();
        list.add("refreshView");
        list.add("getData");
        list.add("setData");
        list.add("openSignature");
        list.add("openTextEditor");
        list.add("setZwFilePath");
        list.add("setDzFilePath");
        list.add("registerEvent");
        list.add("postEvent");
        return list;
    }
}
