/*
 * Bridge handler that receives data relayed between pages. It joins JsDatasTransferManager when
 * the bridge registers it and leaves on destroy. getJsWebId lets the manager skip the page that
 * sent the data, and each received string is raised to JavaScript as an event with code 0 and
 * message "ok".
 */
package com.zallavo.im.jsapi.torlaren.transport;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.zallavo.im.jsapi.jsbridge.WJBridgeProvider;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

/**
 * app间传输数据
 */
public class Respond extends AbsBridgeHandler implements JsDatasTransListener{

    public Respond(JsBridgeWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void handler(String data, WJCallbacks callbacks) {
        super.handler(data, callbacks);
    }

    @Override
    public String getJsWebId() {
        return jsBridgeWrapper.getActivity().getJsWebId();
    }

    @Override
    public void onRegisterHandler(WJBridgeProvider webViewJavascriptBridge) {
        super.onRegisterHandler(webViewJavascriptBridge);
        JsDatasTransferManager.getInstance().addJsDatasTransListener(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JsDatasTransferManager.getInstance().removeJsDatasTransListener(this);
    }

    @Override
    public void onDataTrans(String string) {
        doCallEvent(string, 0,"ok");
    }
}
