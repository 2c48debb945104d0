/*
 * Bridge handler that makes the mini app's share menu visible and then reports success.
 */
package com.zallavo.im.miniapp.biz.util;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

public class ShowShareMenu extends MiniAppAbsBridgeHandler {
    public ShowShareMenu(MAContext maContext) {
        super(maContext);
    }

    @Override
    public void handler(String event, WJCallbacks callbacks) {
        super.handler(event, callbacks);
        maContext.showShareMenu();
        // Success is reported right after the show call, through the callbacks argument rather
        // than cb.
        doCallBackSuccess(callbacks);
    }
}
