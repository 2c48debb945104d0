package com.zallavo.im.jsapi.jsbridge;

import com.qihoo.miniapp.core.bridge.WJCallbacks;

/**
 * A native handler of one JS API name, registered on the bridge WebView through WJBridgeProvider.
 */
public interface WJBridgeHandler {

    /**
     * Handles a call from the page; the answer goes back through callbacks.
     */
    void handler(String data, WJCallbacks callbacks);

    /**
     * Called when handler threw while handling data.
     */
    void handlerErr(Throwable e, String data, WJCallbacks callbacks);

    /**
     * Called once the handler is registered on the provider.
     */
    void onRegisterHandler(WJBridgeProvider provider);

    /**
     * Called when the bridge is destroyed with its WebView.
     */
    void onDestroy();
}
