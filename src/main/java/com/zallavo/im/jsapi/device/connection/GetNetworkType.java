/*
 * Answers a JS bridge call with the current connection type, read from the ConnectionMonitor
 * singleton and turned into text with toString, wrapped in a ResultData whose single field is
 * serialized under the key "result".
 */
package com.zallavo.im.jsapi.device.connection;

import com.google.gson.annotations.SerializedName;
import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

import app.common.ConnectionMonitor;

/**
 * 获取当前网络类型
 */
public class GetNetworkType extends AbsBridgeHandler {


    public GetNetworkType(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @Override
    public void handler(String params, WJCallbacks function) {
        super.handler(params, function);
        ResultData resultData=new ResultData();
        // No request params are read, so the reply depends only on the monitor's state at the
        // moment of the call.
        resultData.result= ConnectionMonitor.getInstance().getCurrentType().toString();
        doCallBack(function, resultData,0);
    }


    public class ResultData {
        @SerializedName("result")
        public String result;
    }
}
