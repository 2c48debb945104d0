/*
 * Returns a device identifier to the JavaScript side as {"uuid": ...}, read through
 * DeviceId.getOrCreateId with the bridge activity's context, and answers with code 0.
 */
package com.zallavo.im.jsapi.device.base;

import com.google.gson.annotations.SerializedName;
import com.zallavo.im.jsapi.AbsEventBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

import app.common.density.DeviceId;

/**
 * Description: 获取设备UUID
 */
public class GetUUID extends AbsEventBridgeHandler {

    public GetUUID(JsBridgeWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void handler(String data, WJCallbacks jsCallback) {
        // The base event handler's own handling runs before the reply is built.
        super.handler(data, jsCallback);
        ResultData resultData = new ResultData();
        resultData.uuid = DeviceId.getOrCreateId(jsBridgeWrapper.getActivity().getContext());
        doCallBack(jsCallback, resultData, 0);

    }

    /**
     * Holds a single value, sent under the key uuid.
     */
    public class ResultData{
        @SerializedName("uuid")
        public String uuid;
    }
}
