/*
 * Base for native handlers of JS bridge APIs, giving default no-op or failure behaviour for every
 * WJBridgeHandler method plus helpers for replying. The async handler stores the incoming data and
 * callbacks in fields, so checkData and the two-argument doCallBackFailed can later reply without
 * the callbacks being passed again. Replies go through the MAContext's wrapper, which builds the
 * errcode/errmsg/data envelope. Static helpers build a similar envelope as a string for
 * synchronous returns.
 */
package com.qihoo.miniapp.core.bridge;

import android.text.TextUtils;

import com.qihoo.miniapp.core.ErrCodeUtil;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;

import org.json.JSONException;
import org.json.JSONObject;

public class MiniAppAbsBridgeHandler implements WJBridgeHandler {
    public MAContext maContext;
    public String data;
    /**
     * This holds the callbacks of the most recent async call, so a reply through it belongs to the
     * latest request.
     */
    public WJCallbacks cb;

    public MiniAppAbsBridgeHandler(MAContext maContext) {
        this.maContext = maContext;
    }

    @Override
    public void onRegisterHandler(WJBridgeProvider wjBridgeProvider) {
    }

    @Override
    public String handlerSync(String data) {
        return null;
    }

    /**
     * 子类需要判断data是否为空
     */
    @Override
    public void handler(String data, WJCallbacks callbacks) {
        this.data = data;
        cb = callbacks;
    }

    @Override
    public void handlerSync(String data, JsPromptResult result) {
        // Confirming at once with no value frees the JS prompt, so it is not left waiting.
        result.confirm();
    }

    @Override
    public void handlerErr(Throwable e, String data, WJCallbacks callbacks) {
        String msg = e.getMessage();
        // A null exception message falls back to "data err", so JS always receives a non-empty
        // errmsg with code -10.
        doCallBackFailed(callbacks, -10, msg != null ? msg : "data err");
    }

    @Override
    public void onDestroy() {

    }

    /**
     * callback result
     */
    public <T> void doCallBack(WJCallbacks cb, T data, int errCode) {
        // Because data has the generic type T, this picks the wrapper's Gson-based overload, and
        // errmsg is looked up from errCode.
        maContext.getWrapper().doCallBackFunction(cb, data, errCode, ErrCodeUtil.getErrMessage(errCode));
    }

    public void doCallBackSuccess(WJCallbacks cb) {
        // Passing a JSONObject selects the org.json overload, so JS receives
        // {"errcode":"0","errmsg":"OK","data":{}}.
        maContext.getWrapper().doCallBackFunction(cb, new JSONObject(), 0, "OK");
    }

    public void doCallBackFailed(int errCode, String msg) {
        if (TextUtils.isEmpty(msg)) {
            msg = "error";
        }
        // This replies on the callbacks stored by handler, and a null or empty msg is sent as
        // "error".
        maContext.getWrapper().doCallBackFunction(cb, new JSONObject(), errCode, msg);
    }

    public void doCallBackFailed(WJCallbacks cb, int errCode, String msg) {
        if (msg == null || msg.length() <= 0) {
            msg = "error";
        }
        maContext.getWrapper().doCallBackFunction(cb, new JSONObject(), errCode, msg);
    }

    /**
     * 通用返回错误
     *
     * @param param  方法名
     * @param method 异常的参数名
     */
    public String errorMsgCustom(String param, String method) {
        // For example, errorMsgCustom("SetStorage", "key") gives "qh.setStorage: parameter error:
        // parameter key".
        return "qh." + toLowerCase(param) + ": parameter error: parameter " + method;
    }

    public String errorMsgEmpty(String param, String method) {
        return "qh." + toLowerCase(param) + ": parameter error: parameter " + method + " must not be empty";
    }

    /**
     * 非法
     *
     * @param param  方法名
     * @param method 异常的参数名
     */
    public String errorMsgIllegal(String param, String method) {
        return "qh." + toLowerCase(param) + ": parameter error: parameter " + method + " must not be illegal";
    }

    public String errorMsgInvalid(String param, String method) {
        return "qh." + toLowerCase(param) + ": parameter error: parameter " + method + " must not be invalid";
    }

    /**
     * func 首字母小写
     */
    private String toLowerCase(String param) {
        // A null name is passed through, which the callers then concatenate as "qh.null".
        if (param == null) {
            return param;
        }

        // The name must not be empty, because charAt(0) is read. For example, "GetStorage" becomes
        // "getStorage".
        if (Character.isUpperCase(param.charAt(0))) {
            return Character.toLowerCase(param.charAt(0)) + param.substring(1);
        } else {
            return param;
        }
    }

    /**
     * Builds {"errcode":0,"errmsg":"success","data":...} with a numeric errcode, unlike the
     * wrapper's string errcode. A JSONException gives the literal "exception!".
     */
    public static String callbackSuccessString(String data) {
        JSONObject obj = new JSONObject();
        String result;
        try {
            obj.put("errcode", 0);
            obj.put("errmsg", "success");
            obj.put("data", data);
            result = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            result = "exception!";
        }
        return result;
    }

    public static String callbackSuccessString(JSONObject data) {
        JSONObject obj = new JSONObject();
        String result;
        try {
            obj.put("errcode", 0);
            obj.put("errmsg", "success");
            obj.put("data", data);
            result = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            result = "exception!";
        }
        return result;
    }

    public static String callbackFailString(String msg) {
        JSONObject obj = new JSONObject();
        String result;
        try {
            obj.put("errcode", -1);
            obj.put("errmsg", msg);
            // Putting null into an org.json object removes the key, so the failure string has no
            // "data" field at all.
            obj.put("data", null);
            result = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            result = "exception!";
        }
        return result;
    }

    public boolean checkData() {
        // Returns false after already replying -10 "data is empty" when handler stored null or "",
        // so callers should just return.
        if (TextUtils.isEmpty(data)) {
            doCallBackFailed(cb, -10, "data is empty");
            return false;
        }
        return true;
    }

}
