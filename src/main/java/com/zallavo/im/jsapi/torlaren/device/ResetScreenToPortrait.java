/*
 * Bridge handler that, after the base handling, calls rotateScreen(true) on the wrapper's
 * activity; it reads nothing from the payload and sends no callback of its own.
 */
package com.zallavo.im.jsapi.torlaren.device;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

public class ResetScreenToPortrait extends AbsBridgeHandler {

    public ResetScreenToPortrait(JsBridgeWrapper jsBridgeWrapper) {
        super(jsBridgeWrapper);
    }

    @Override
    public void handler(String data, WJCallbacks callbacks) {
        super.handler(data, callbacks);
        jsBridgeWrapper.getActivity().rotateScreen(true);
    }
}
