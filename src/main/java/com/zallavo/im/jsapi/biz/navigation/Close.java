/*
 * Closes the current web page host when script asks for it: the raw payload is logged at error
 * level under the Close tag, then the bridge's activity is finished.
 */
package com.zallavo.im.jsapi.biz.navigation;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.presenter.jsapi.contract.JsWebContract;

import app.common.Logger;

public class Close extends AbsBridgeHandler {
    public String TAG="Close";
    public Close(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @Override
    public void handler(String data, WJCallbacks callback) {
        super.handler(data, callback);
        Logger.errorWithTag(TAG,"handler data = "+data);
        JsWebContract.JsWebView activity = jsBridgeWrapper.getActivity();
        // Without an attached activity the request does nothing.
        if(activity!=null){
            activity.finish();
        }
    }
}
