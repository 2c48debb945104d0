/*
 * Hides the navigation bar of the hosting web view when script calls this bridge method; the
 * payload is ignored and this handler sends no answer.
 */
package com.zallavo.im.jsapi.biz.navigation;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.presenter.jsapi.contract.JsWebContract;

public class HideNav extends AbsBridgeHandler {
    public String TAG = "HideNav";

    public HideNav(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
        this.jsBridgeWrapper = jsBridgeWrapper;
    }

    @Override
    public void handler(String data, WJCallbacks callback) {
        super.handler(data, callback);
        JsWebContract.JsWebView activity = jsBridgeWrapper.getActivity();
        // Skipped when the bridge has no activity attached.
        if (activity != null) {
            activity.hideNav();
        }

    }
}
