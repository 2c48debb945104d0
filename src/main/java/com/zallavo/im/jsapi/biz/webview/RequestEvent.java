/*
 * Bridge handler that passes an enable flag to the wrapper's requestEvent and then reports
 * success.
 */
package com.zallavo.im.jsapi.biz.webview;

import android.text.TextUtils;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

public class RequestEvent extends AbsBridgeHandler{
    public RequestEvent(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @Override
    public void handler(String data, WJCallbacks cb) {
        super.handler(data, cb);
        // Empty data counts as disabling, the same as {"enable":false} or a body that lacks
        // enable.
        if(TextUtils.isEmpty(data)){
            jsBridgeWrapper.requestEvent(false);
        }else {
            Data eventData =jsBridgeWrapper.parseJsonString(data,Data.class);
            jsBridgeWrapper.requestEvent(eventData.enable);
        }
        // Success is reported on both branches, unless parsing throws first.
        doCallBackSuccess(cb);
    }
    public class Data{
        public boolean enable;
    }
}
