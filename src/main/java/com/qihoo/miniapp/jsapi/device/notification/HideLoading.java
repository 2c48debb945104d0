/*
 * Closes the loading dialog through the context, then always reports success to the caller, even
 * when maContext is null or no dialog was showing.
 */
package com.qihoo.miniapp.jsapi.device.notification;

import com.qihoo.miniapp.core.bridge.MAContext;
import com.qihoo.miniapp.core.bridge.MiniAppAbsBridgeHandler;
import com.qihoo.miniapp.core.bridge.WJCallbacks;

public class HideLoading extends MiniAppAbsBridgeHandler {

    public HideLoading(MAContext ctx) {
        super(ctx);
    }

    /*
     * 关闭加载提示框
     */
    public void handler(String paramsStr, WJCallbacks cb) {
        super.handler(paramsStr, cb);
        if (maContext != null) {
            maContext.closeProgressDialog();
        }
        doCallBackSuccess(cb);
    }
}
