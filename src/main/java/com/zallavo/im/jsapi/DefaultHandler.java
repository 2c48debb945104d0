package com.zallavo.im.jsapi;

import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.im.jsapi.tool.ErrCodeUtil;

/**
 * Answers every JS call whose name has no handler on the WebView (not configured, or not known to
 * this client) with NOT_SUPPORT_INTERFACE.
 */
public class DefaultHandler extends AbsBridgeHandler {

    public DefaultHandler(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @Override
    public void handler(String data, WJCallbacks callBack) {
        super.handler(data, callBack);
        doCallBack(callBack, null, ErrCodeUtil.NOT_SUPPORT_INTERFACE);
    }
}
