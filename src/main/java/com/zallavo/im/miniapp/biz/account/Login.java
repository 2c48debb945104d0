/*
 * Handles the mini app's login bridge call by requesting a single sign-on for the app and
 * returning the response parameters to the page. The original app ID is derived from the mini
 * app's own ID and sent to the sign-on API. The first response or error is then mapped onto the
 * callback.
 */
package com.zallavo.im.miniapp.biz.account;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.zallavo.im.net.http.response.zenravik.SingleSignInResponse;
import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsEventBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.manager.MiniAppUtil;

import app.net.api2.ZenraVikApi;
import app.common.AuthLogger;

import io.reactivex.functions.Consumer;

import java.util.HashMap;

/**
 * @Description:创建的小程序需要登录
 */
public class Login extends MiniAppAbsEventBridgeHandler {

    public Login(MAContext maContext) {super(maContext);}

    @SuppressLint("CheckResult")
    @Override
    public void handler(String param, final WJCallbacks cb) {
        super.handler(param,cb);
        // Without an original app ID there is nothing to sign in against, so the call fails at
        // once with code -1 and an empty payload.
        String original = MiniAppUtil.parseOriginalAppIdFromInside(maContext.getAppId());
        if (TextUtils.isEmpty(original)) {
            doCallBack(cb, "", -1);
            return;
        }
        // take(1) keeps only the first response. The parameter map goes back with code 0, while a
        // missing map or any error yields code -1.
        ZenraVikApi.singleSignIn(Long.parseLong(original),1,"")
                .take(1)
                .subscribe(new Consumer<SingleSignInResponse>() {
                    @Override
                    public void accept(SingleSignInResponse response) throws Exception {
                        HashMap<String, String> params = response.getParams();
                        if (params != null) {
                            doCallBack(cb, params, 0);
                        } else {
                            doCallBack(cb, "return param fail", -1);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        AuthLogger.errorWithStack("onErrorCall: ",throwable);
                        doCallBackFailed(cb, -1, throwable.getMessage());
                    }
                });
    }
}
