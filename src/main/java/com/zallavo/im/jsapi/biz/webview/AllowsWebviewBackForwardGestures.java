/*
 * Bridge handler that turns the hosting page's swipe back/forward gestures on or off from a
 * request like {"enable":true}.
 */
package com.zallavo.im.jsapi.biz.webview;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

public class AllowsWebviewBackForwardGestures  extends AbsBridgeHandler {

    public AllowsWebviewBackForwardGestures(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @Override
    public void handler(String data, WJCallbacks cb) {
        super.handler(data, cb);
        // Stops with no further action when checkData rejects the input.
        if(!checkData()){
            return;
        }
        PData pData = jsBridgeWrapper.parseJsonString(data,PData.class);
        // A missing enable key leaves it false, so gestures are turned off.
        jsBridgeWrapper.getActivity().setCanSlidr(pData.enable);
    }
    public class  PData{
        public boolean enable;
    }
}
