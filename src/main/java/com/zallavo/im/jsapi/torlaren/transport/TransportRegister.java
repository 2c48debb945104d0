/*
 * Lets a page subscribe to transport protocol numbers. The JSON {"protocol":[...]} is stored in
 * JsTransportManager under the page's jsWebId and is removed on destroy. Empty data or a missing
 * list answers failure code 1. TransportRespond supplies the listener that then receives the
 * matching messages.
 */
package com.zallavo.im.jsapi.torlaren.transport;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

import app.common.JsonHelper;
import app.common.Logger;

import java.util.List;

/**
 * APP监听传输数据
 */
public class TransportRegister extends AbsBridgeHandler {

    public TransportRegister(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @Override
    public void handler(String data, WJCallbacks callbacks) {
        super.handler(data, callbacks);
        if (TextUtils.isEmpty(data)) {
            Logger.debugWithTag("TransportRegister", " data is empty");
            doCallBackFailed(callbacks, 1, " data is empty");
            return;
        }
        Protocol protocol = JsonHelper.gson.fromJson(data, Protocol.class);
        // A null list fails the request, so a previous registration for this page is left
        // unchanged.
        if (protocol == null || null == protocol.protocol) {
            doCallBackFailed(callbacks, 1, " paser err data=" + data);
        } else {
            JsTransportManager.getInstance().registerProtocols(jsBridgeWrapper.getActivity().getJsWebId(), protocol.protocol);
            doCallBackSuccess(callbacks);
        }
    }

    /**
     * Gson target for the request; protocol maps to the JSON array of protocol numbers.
     */
    public class Protocol {
        @SerializedName("protocol")
        public List<Integer> protocol;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JsTransportManager.getInstance().unReqisterProtocols(jsBridgeWrapper.getActivity().getJsWebId());
    }
}
