/*
 * Provides the base for JS bridge handlers called from a web page. handler stores the raw request
 * and its callback, and it parses the request as JSON to pick up an optional appBridgeRegisterId.
 * Subclasses then use checkData and the doCallBack and doCallEvent helpers, which pass results,
 * error codes and events back through JsBridgeWrapper. onDestroy emits on destoryRelay so that
 * work tied to the handler can stop.
 */
package com.zallavo.im.jsapi;

import android.text.TextUtils;

import com.zallavo.im.jsapi.jsbridge.WJBridgeHandler;
import com.zallavo.im.jsapi.jsbridge.WJBridgeProvider;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.jsapi.tool.ErrCodeUtil;
import com.zallavo.im.presenter.jsapi.contract.JsWebContract;

import com.jakewharton.rxrelay2.PublishRelay;
import app.common.AuthLogger;

import org.json.JSONObject;

/**
 * The request fields below are overwritten on each handler call, so they hold the latest request
 * only.
 */
public class AbsBridgeHandler implements WJBridgeHandler {

    public String appBridgeRegisterId;
    public JSONObject jsonObject;
    public JsBridgeWrapper jsBridgeWrapper;
    public WJCallbacks cb;
    public String data;
    /**
     * Emits true once onDestroy runs, so anything subscribed to it can end work tied to this
     * handler.
     */
    public PublishRelay<Boolean> destoryRelay = PublishRelay.create();// onDestroy 时释放调用

    public AbsBridgeHandler(JsBridgeWrapper jsBridgeWrapper) {
        this.jsBridgeWrapper = jsBridgeWrapper;
    }

    @Override
    public void onRegisterHandler(WJBridgeProvider wjBridgeProvider) {

    }

    /**
     * On a JSON parse failure, jsonObject and appBridgeRegisterId are cleared and a debug line is
     * logged, but data and the callback are still kept for the error reply.
     */
    public void paserBase(String data, WJCallbacks callBack) {
        this.data = data;
        this.cb = callBack;
        try {
            if (data != null) {
                jsonObject = new JSONObject(data);
                appBridgeRegisterId = jsonObject.optString("appBridgeRegisterId");
            }
        } catch (Exception e) {
            jsonObject = null;
            appBridgeRegisterId = null;
            AuthLogger.debugWithTag(this.getClass().getName(), " data parse failed");
        }
    }

    @Override
    public void handler(String data, WJCallbacks callBack) {
        paserBase(data, callBack);
    }

    /**
     * A throwable with no message is reported as "data err " with failure code 1.
     */
    @Override
    public void handlerErr(Throwable throwable, String data, WJCallbacks callBack) {
        String msg = throwable.getMessage();
        if (msg == null) {
            msg = "data err ";
        }
        doCallBackFailed(callBack, 1, msg);
    }

    /**
     * Replies on the callback passed in, and replaces a null or empty reason with "error !".
     */
    public void doCallBackFailed(WJCallbacks callback, int failed_code, String failed_reason) {
        String _failed_reason = failed_reason;
        if (failed_reason == null || failed_reason.length() <= 0) {
            _failed_reason = "error !";
        }
        JsBridgeWrapper.doCallBackFunction(callback, new JSONObject(), failed_code, _failed_reason);
    }


    public void doCallBackSuccess(WJCallbacks callback) {
        JsBridgeWrapper.doCallBackFunction(callback, new JSONObject(), 0, "OK");
    }

    /**
     * Unlike the overload above, this replies on the cb stored by the last handler call, so
     * handler must have run first.
     */
    public void doCallBackFailed(int failed_code, String failed_reason) {
        String _failed_reason = failed_reason;
        if (TextUtils.isEmpty(failed_reason)) {
            _failed_reason = "error";
        }
        JsBridgeWrapper.doCallBackFunction(cb, new JSONObject(), failed_code, _failed_reason);
    }

    /**
     * Fails the stored callback with code 1 when the stored data is null or empty, and callers
     * return early on false.
     */
    public boolean checkData() {
        if (TextUtils.isEmpty(data)) {
            AuthLogger.debugWithTag(this.getClass().getName(), " data isEmpty");
            doCallBackFailed(cb, 1, "data is empty");
            return false;
        }
        return true;
    }

    public boolean checkIsVisible() {
        JsWebContract.JsWebView jsWebView = jsBridgeWrapper.getActivity();
        if (jsWebView == null)
            return false;
        // Returns false when no activity is attached, instead of treating the page as visible.
        return jsWebView.checkIsVisible();
    }

    // 转换错误码
    public <T> void doCallBack(WJCallbacks cb, RegisterId o, T commonResultDao, int code) {
        // When the request carried an appBridgeRegisterId, the result goes to that registered JS
        // handler by id; otherwise it goes to the callback. In both cases the message text comes
        // from ErrCodeUtil for the code.
        if (o != null && !TextUtils.isEmpty(o.appBridgeRegisterId)) {
            jsBridgeWrapper.doCallHandler(o.appBridgeRegisterId, commonResultDao, code, ErrCodeUtil.getErrMessage(code));
        } else {
            jsBridgeWrapper.doCallBackFunction(cb, commonResultDao, code, ErrCodeUtil.getErrMessage(code));
        }
    }

    // 转换错误码
    public <T> void doCallBack(WJCallbacks cb, T commonResultDao, int code) {
        doCallBack(cb, null, commonResultDao, code);
    }

    public void doCallEvent(String data) {
        // The handler's concrete class is passed along with the event data.
        jsBridgeWrapper.doCallEvent(this.getClass(), data);
    }

    public <T> void doCallEvent(T data, int errCode, String errMsg) {
        if (errMsg != null) {
            errMsg.length();
        }
        jsBridgeWrapper.doCallEvent(this.getClass(), data, errCode, errMsg);
    }

    @Override
    public void onDestroy() {
        destoryRelay.accept(true);
    }
}
