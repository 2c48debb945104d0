package com.quaralia.ejs.jsbridge;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.quaralia.ejs.view.webview.EJSWebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Map;

/**
 * 一次 H5 调用的回调：按调用时的端口号把结果回传给页面。
 * 回传的数据为 {"code":1 成功 / 0 失败, "msg":..., "result":{...}}，交给页面的
 * EpointJSBridge._handleMessageFromNative({"responseId":端口, "responseData":数据})。
 */
public class Callback {
    public static final String JS_HANDLE = "javascript:EpointJSBridge._handleMessageFromNative(%s);";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String port;
    private final WeakReference<EJSWebView> webViewRef;

    public Callback(String port, EJSWebView webView) {
        this.port = port;
        this.webViewRef = new WeakReference<>(webView);
    }

    public String getPort() {
        return port;
    }

    public void applySuccess() {
        applySuccess(new JSONObject());
    }

    public void applySuccess(Object result) {
        apply(1, "", toJson(result));
    }

    public void applyFail(String msg) {
        apply(0, msg, new JSONObject());
    }

    /**
     * 原生侧的错误（如接口未注册），msg 中带上出错的页面地址
     */
    public void applyNativeError(String url, String msg) {
        apply(0, msg + (url == null ? "" : " : " + url), new JSONObject());
    }

    private void apply(int code, String msg, Object result) {
        JSONObject data = new JSONObject();
        JSONObject response = new JSONObject();
        try {
            data.put("code", code);
            data.put("msg", msg == null ? "" : msg);
            data.put("result", result);
            response.put("responseId", port);
            response.put("responseData", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String script = String.format(JS_HANDLE, response.toString());
        Runnable run = () -> {
            EJSWebView webView = webViewRef.get();
            if (webView != null) {
                webView.loadUrl(script);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            MAIN.post(run);
        }
    }

    /** 结果转为 JSON：JSONObject/JSONArray 原样，Map、集合和 Gson 对象转换，JSON 文本解析，其余转为文本 */
    private static Object toJson(Object result) {
        if (result == null) {
            return new JSONObject();
        }
        if (result instanceof JSONObject || result instanceof JSONArray) {
            return result;
        }
        if (result instanceof Map) {
            return new JSONObject((Map<?, ?>) result);
        }
        if (result instanceof Collection) {
            return new JSONArray((Collection<?>) result);
        }
        String text = result instanceof JsonElement ? result.toString() : String.valueOf(result);
        try {
            String trimmed = text.trim();
            if (trimmed.startsWith("{")) {
                return new JSONObject(trimmed);
            }
            if (trimmed.startsWith("[")) {
                return new JSONArray(trimmed);
            }
        } catch (JSONException ignored) {
        }
        return text;
    }
}
