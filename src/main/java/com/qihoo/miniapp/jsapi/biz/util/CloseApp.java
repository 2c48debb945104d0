/*
 * Closes the calling mini app by its app id through the page-stack manager, then reports true with
 * code 0.
 */
package com.qihoo.miniapp.jsapi.biz.util;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.manager.MAPageStackManager;

/**
 * 【MiniApp】【Native】关闭小程序
 */
public class CloseApp extends MiniAppAbsBridgeHandler {

    public CloseApp(MAContext maContext) {
        super(maContext);
    }

    @Override
    public void handler(String params, WJCallbacks webBridgeCallbacks) {
        super.handler(params, webBridgeCallbacks);
        MAPageStackManager.getInstance().closeMiniAPP(maContext.getAppId());
        // The callback is sent only after the close has been requested.
        doCallBack(webBridgeCallbacks, true, 0);
    }
}
