/*
 * Tells the JavaScript side whether the current connection is Wi-Fi, as an integer status field.
 */
package com.zallavo.im.jsapi.device.base;

import com.google.gson.annotations.SerializedName;
import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

import app.common.ConnectionMonitor;

public class GetWifiStatus extends AbsBridgeHandler {
    public GetWifiStatus(JsBridgeWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void handler(String data, WJCallbacks jsCallback) {
        super.handler(data, jsCallback);
        ResultData resultData = new ResultData();
        // isWifi() true gives 1 and false gives 0; the callback code stays 0 in both cases, so the
        // page must read status rather than the code.
        resultData.status = ConnectionMonitor.getInstance().isWifi() ? 1 : 0;
        doCallBack(jsCallback, resultData, 0);
    }

    public class ResultData {
        /** 是否为wifi,1为是，0为否 */
        @SerializedName("status")
        public int status;
    }
}
