/*
 * Declares the operations of a bridge between a WebView's JavaScript and native code: sending
 * messages, registering and calling named handlers with callbacks, loading a URL, and queuing
 * startup messages.
 */
package com.qihoo.miniapp.core.bridge;

import com.zallavo.im.jsapi.jsbridge.WJMessage;

import java.util.List;

public interface WebViewJavascriptBridge {

    void send(String data);

    void send(String jsonMessage, WJCallbacks javascriptBridgeCallback);

    void registerHandler(String handlerName, WJBridgeHandler handler);

    void callHandler(String handlerName, String data, WJCallbacks callback);

    void loadUrl(String url, WJCallbacks wvjbResponseCallback);

    void setDefaultHandler(WJBridgeHandler handler);

    void setStartupMessages(List<WJMessage> messages);
}
