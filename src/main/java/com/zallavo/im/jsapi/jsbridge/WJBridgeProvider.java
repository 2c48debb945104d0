package com.zallavo.im.jsapi.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.qihoo.miniapp.core.bridge.WJWebLoader;
import com.tencent.smtt.sdk.WebView;

import app.common.Logger;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The native end of the bridge of one WJBridgeWebView. The page's WebViewJavascriptBridge (injected
 * on page finish) queues its messages and hands them over by prompt() or by a wvjbscheme:// URL;
 * this class dispatches each call to the handler registered under its name (or to the default
 * handler), sends the handler's answer back, and sends native calls and answers to the page through
 * WebViewJavascriptBridge._handleMessageFromObjC.
 */
public class WJBridgeProvider implements WebViewJavascriptBridge {

    public static final String TAG = "WJBridgeProvider";

    public static final String SCHEME = "wvjbscheme://";
    public static final String QUEUE_HAS_MESSAGE = "wvjbscheme://__WVJB_QUEUE_MESSAGE__";
    public static final String RETURN_FETCH_QUEUE = "wvjbscheme://return/_fetchQueue/";
    public static final String TRANSPORT = "wvjbscheme://__WVJB_TRANSPORT__?data=";

    public static final String JS_FETCH_QUEUE = "WebViewJavascriptBridge._fetchQueue();";
    public static final String JS_HANDLE_MESSAGE = "WebViewJavascriptBridge._handleMessageFromObjC(%s);";

    /**
     * The page side of the bridge: registerHandler / callHandler / send / init, a message queue
     * handed over through prompt(), and the WebViewJavascriptBridgeReady event. Injected once.
     */
    public static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var sendQueue=[],handlers={},callbacks={},uid=1;"
            + "function doSend(m,cb){if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;m.callbackId=id;}"
            + "sendQueue.push(m);prompt('" + QUEUE_HAS_MESSAGE + "');}"
            + "function fetchQueue(){var s=JSON.stringify(sendQueue);sendQueue=[];prompt('" + RETURN_FETCH_QUEUE + "'+s);}"
            + "function handle(json){var m=typeof json==='string'?JSON.parse(json):json;"
            + "if(m.responseId){var f=callbacks[m.responseId];if(f){delete callbacks[m.responseId];f(m.responseData);}return;}"
            + "var reply;if(m.callbackId){var cid=m.callbackId;reply=function(d){doSend({responseId:cid,responseData:d});};}"
            + "var h=m.handlerName?handlers[m.handlerName]:bridge._messageHandler;if(h){h(m.data,reply);}}"
            + "var bridge={"
            + "init:function(h){bridge._messageHandler=h;},"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){if(typeof d==='function'){cb=d;d=null;}doSend({handlerName:n,data:d},cb);},"
            + "send:function(d,cb){doSend({data:d},cb);},"
            + "_fetchQueue:fetchQueue,_handleMessageFromObjC:handle};"
            + "window.WebViewJavascriptBridge=bridge;"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);"
            + "})();";

    public final WJWebLoader loader;
    public final Map<String, WJBridgeHandler> messageHandlers = new HashMap<>();
    public final Map<String, WJCallbacks> responseCallbacks = new HashMap<>();
    public WJBridgeHandler defaultHandler;
    public List<WJMessage> startupMessages = new ArrayList<>();
    public long uniqueId = 0;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WJBridgeProvider(WJWebLoader loader) {
        this.loader = loader;
    }

    public static WJBridgeProvider newInstance(WJBridgeWebView webView) {
        return new WJBridgeProvider(webView);
    }

    public WJWebLoader getLoader() {
        return loader;
    }

    /**
     * Injects the page side of the bridge, then sends the messages held until the page was ready.
     */
    public void onPageFinished() {
        evaluate(BRIDGE_JS, null);
        List<WJMessage> messages = startupMessages;
        startupMessages = null;
        if (messages != null) {
            for (WJMessage message : messages) {
                dispatchMessage(message);
            }
        }
    }

    /**
     * Handles the bridge's own URLs (and "tel:" links through AndroidScheme); returns false for
     * everything the WebView should load itself.
     */
    public boolean shouldOverrideUrlLoading(WJWebLoader loader, WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (url.startsWith(QUEUE_HAS_MESSAGE)) {
            if (loader != null) {
                loader.evaluateJavascript(JS_FETCH_QUEUE, null);
            }
            return true;
        }
        if (url.startsWith(RETURN_FETCH_QUEUE)) {
            flushMessageQueue(url.substring(RETURN_FETCH_QUEUE.length()));
            return true;
        }
        if (url.startsWith(TRANSPORT)) {
            flushMessageQueue(Uri.decode(url.substring(TRANSPORT.length())));
            return true;
        }
        if (url.startsWith(SCHEME)) {
            return true;
        }
        Context context = view == null ? null : view.getContext();
        if (context instanceof Activity) {
            return AndroidScheme.onUrlScheme((Activity) context, url);
        }
        return false;
    }

    /**
     * Takes the page's queue (a JSON array of messages): answers go to the callbacks that waited
     * for them, calls to the handler registered under their name.
     */
    public void flushMessageQueue(String messageQueueString) {
        if (TextUtils.isEmpty(messageQueueString)) {
            return;
        }
        List<WJMessage> messages = WJMessage.toArrayList(messageQueueString);
        for (WJMessage message : messages) {
            if (!TextUtils.isEmpty(message.responseId)) {
                WJCallbacks callbacks = responseCallbacks.remove(message.responseId);
                if (callbacks != null) {
                    callbacks.onCallback(message.responseData);
                }
                continue;
            }
            WJCallbacks reply = createReply(message.callbackId);
            WJBridgeHandler handler = TextUtils.isEmpty(message.handlerName)
                    ? defaultHandler : messageHandlers.get(message.handlerName);
            if (handler == null) {
                handler = defaultHandler;
            }
            if (handler == null) {
                Logger.infoWithTag(TAG, "no handler for " + message.handlerName);
                continue;
            }
            try {
                handler.handler(message.data, reply);
            } catch (Throwable e) {
                Logger.errorWithThrowable(TAG + " handler " + message.handlerName, e);
                handler.handlerErr(e, message.data, reply);
            }
        }
    }

    private WJCallbacks createReply(final String callbackId) {
        if (TextUtils.isEmpty(callbackId)) {
            return new WJCallbacks() {
                @Override
                public void onCallback(String data) {
                }
            };
        }
        return new WJCallbacks() {
            @Override
            public void onCallback(String data) {
                WJMessage response = new WJMessage();
                response.responseId = callbackId;
                response.responseData = data;
                runOnMain(() -> queueMessage(response));
            }
        };
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, WJCallbacks callbacks) {
        sendData(null, data, callbacks);
    }

    @Override
    public void callHandler(String handlerName, String data, WJCallbacks callbacks) {
        sendData(handlerName, data, callbacks);
    }

    private void sendData(String handlerName, String data, WJCallbacks callbacks) {
        runOnMain(() -> {
            WJMessage message = new WJMessage();
            message.data = data;
            message.handlerName = handlerName;
            if (callbacks != null) {
                String callbackId = "java_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, callbacks);
                message.callbackId = callbackId;
            }
            queueMessage(message);
        });
    }

    private void queueMessage(WJMessage message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(WJMessage message) {
        String literal = JSONObject.quote(message.toJson())
                .replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
        evaluate(String.format(JS_HANDLE_MESSAGE, literal), null);
    }

    /**
     * Runs a "javascript:" URL and hands its result to callbacks; any other URL is loaded.
     */
    @Override
    public void loadUrl(String jsUrl, final WJCallbacks callbacks) {
        if (jsUrl == null) {
            return;
        }
        if (jsUrl.startsWith("javascript:")) {
            evaluate(jsUrl.substring("javascript:".length()), callbacks);
        } else {
            runOnMain(() -> loader.loadUrl(jsUrl));
        }
    }

    private void evaluate(final String script, final WJCallbacks callbacks) {
        runOnMain(() -> loader.evaluateJavascript(script, callbacks == null ? null
                : new com.tencent.smtt.sdk.ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                        callbacks.onCallback(value);
                    }
                }));
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    @Override
    public void registerHandler(String handlerName, WJBridgeHandler handler) {
        if (handlerName == null || handler == null) {
            return;
        }
        WJBridgeHandler old = messageHandlers.put(handlerName, handler);
        if (old != null && old != handler) {
            old.onDestroy();
        }
        handler.onRegisterHandler(this);
    }

    public boolean containshandlerName(String handlerName) {
        return messageHandlers.containsKey(handlerName);
    }

    @Override
    public void setDefaultHandler(WJBridgeHandler handler) {
        this.defaultHandler = handler;
    }

    @Override
    public void setStartupMessages(List<WJMessage> messages) {
        this.startupMessages = messages;
    }

    public void destroy() {
        for (WJBridgeHandler handler : messageHandlers.values()) {
            handler.onDestroy();
        }
        if (defaultHandler != null) {
            defaultHandler.onDestroy();
        }
        messageHandlers.clear();
        responseCallbacks.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }
}
