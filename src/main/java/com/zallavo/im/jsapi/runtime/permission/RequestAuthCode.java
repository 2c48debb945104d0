/*
 * Answers a JS bridge request for an auth code. After the base handler runs, the code is fetched
 * from JsApiAuthApi and the result is observed on the main thread. The reply goes to the inherited
 * cb, and the subscription is registered with addDisposable. A non-empty code is sent as a success
 * carrying a {"code": ...} object, and an empty code as failure -1 with the server's error
 * message. A stream error becomes a failure with the ResponseThrowable's code and message, or with
 * -1 and the exception message for any other error.
 */
package com.zallavo.im.jsapi.runtime.permission;

import com.zallavo.im.jsapi.AbsEventBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.net.http.response.webJs.AuthCodeResponse;

import app.net.api2.JsApiAuthApi;
import app.net.error.ErrorHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class RequestAuthCode extends AbsEventBridgeHandler {
    public RequestAuthCode(JsBridgeWrapper wrapper) {
        super(wrapper);
    }
    @Override
    public void handler(String params, WJCallbacks callbacks) {
        super.handler(params, callbacks);
        addDisposable(JsApiAuthApi.getAuthCode()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AuthCodeResponse>() {
                    @Override
                    public void accept(AuthCodeResponse r) throws Exception {
                        JSONObject ret = new JSONObject();
                        try {
                            ret.put("code", r.getCode());
                        } catch (Exception e) {
 
                        }
                        // An empty code counts as a failure even though the request itself
                        // completed.
                        if(r.getCode().length()>0){
                            JsBridgeWrapper.doCallBackFunctionSuccess(cb,ret);
                        }else{
                            JsBridgeWrapper.doCallBackFunction(cb,ret, -1,r.getErrMsg());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        if (e instanceof ErrorHelper.ResponseThrowable) {
                            ErrorHelper.ResponseThrowable rt = (ErrorHelper.ResponseThrowable) e;
                            doCallBackFailed(cb, rt.code, rt.message);
                        } else {
                            doCallBackFailed(cb, -1, e.getMessage());
                        }
                    }
                }));
    }
}
