package com.zallavo.im.jsapi.jsbridge;

import com.qihoo.miniapp.core.bridge.WJCallbacks;

import java.util.List;

/**
 * The message bridge between native code and the page's JavaScript; replies come back through the
 * WJCallbacks passed with each call.
 */
public interface WebViewJavascriptBridge {

    void send(String data);

    void send(String data, WJCallbacks callbacks);

    void registerHandler(String handlerName, WJBridgeHandler handler);

    void callHandler(String handlerName, String data, WJCallbacks callbacks);

    void loadUrl(String jsUrl, WJCallbacks callbacks);

    void setDefaultHandler(WJBridgeHandler handler);

    void setStartupMessages(List<WJMessage> messages);
}
