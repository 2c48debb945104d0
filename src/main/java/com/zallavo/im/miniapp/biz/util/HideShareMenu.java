/*
 * Bridge handler that hides the mini app's share menu and then reports success.
 */
package com.zallavo.im.miniapp.biz.util;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

public class HideShareMenu extends MiniAppAbsBridgeHandler {
    public HideShareMenu(MAContext maContext) {
        super(maContext);
    }

    @Override
    public void handler(String event, WJCallbacks callbacks) {
        super.handler(event, callbacks);
        maContext.hideShareMenu();
        // Success is reported right after the hide call, through the callbacks argument rather
        // than cb.
        doCallBackSuccess(callbacks);
    }
}
