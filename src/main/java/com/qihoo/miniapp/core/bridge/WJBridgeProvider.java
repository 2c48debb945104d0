package com.qihoo.miniapp.core.bridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qihoo.miniapp.utils.log.LogFactory;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.zallavo.im.jsapi.jsbridge.WJMessage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The native end of the bridge of one mini-app WJBridgeWebView. The page's WebViewJavascriptBridge
 * signals queued messages (prompt or the MiniAppBridge interface); fetchMessageQueue asks the page
 * for them and dispatches each call to the handler registered under its name (or the default
 * handler); answers and native calls go to the page through
 * WebViewJavascriptBridge._handleMessageFromObjC. Sync calls ("_fetchSyncQueue") carry one message
 * whose handler answers at once.
 */
public class WJBridgeProvider implements WebViewJavascriptBridge {

    public static final String TAG = "WJBridgeProvider";

    public static final String JS_FETCH_QUEUE = "WebViewJavascriptBridge._fetchQueue();";
    public static final String JS_HANDLE_MESSAGE = "WebViewJavascriptBridge._handleMessageFromObjC(%s);";

    /**
     * The page side of the bridge, injected on page finish when the mini-app page has none:
     * registerHandler / callHandler / send, a queue handed over through the MiniAppBridge interface
     * (or prompt), callSync for synchronous calls, and the WebViewJavascriptBridgeReady event.
     */
    public static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var sendQueue=[],handlers={},callbacks={},uid=1;"
            + "function post(s){return window.MiniAppBridge?MiniAppBridge.postMessages(s):prompt(s);}"
            + "function doSend(m,cb){if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;m.callbackId=id;}"
            + "sendQueue.push(m);post('wvjbscheme://__WVJB_QUEUE_MESSAGE__');}"
            + "function fetchQueue(){var s=JSON.stringify(sendQueue);sendQueue=[];post('wvjbscheme://return/_fetchQueue/'+s);}"
            + "function handle(json){var m=typeof json==='string'?JSON.parse(json):json;"
            + "if(m.responseId){var f=callbacks[m.responseId];if(f){delete callbacks[m.responseId];f(m.responseData);}return;}"
            + "var reply;if(m.callbackId){var cid=m.callbackId;reply=function(d){doSend({responseId:cid,responseData:d});};}"
            + "var h=m.handlerName?handlers[m.handlerName]:bridge._messageHandler;if(h){h(m.data,reply);}}"
            + "var bridge={"
            + "init:function(h){bridge._messageHandler=h;},"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){if(typeof d==='function'){cb=d;d=null;}doSend({handlerName:n,data:d},cb);},"
            + "callSync:function(n,d){return post('wvjbscheme://return/_fetchSyncQueue/'+JSON.stringify({handlerName:n,data:d}));},"
            + "send:function(d,cb){doSend({data:d},cb);},"
            + "_fetchQueue:fetchQueue,_handleMessageFromObjC:handle};"
            + "window.WebViewJavascriptBridge=bridge;"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);"
            + "})();";

    public final WJWebLoader loader;
    public final Map<String, WJBridgeHandler> messageHandlers = new HashMap<>();
    public final Map<String, WJCallbacks> responseCallbacks = new HashMap<>();
    public WJBridgeHandler defaultHandler = new WJDefaultHandler();
    public List<WJMessage> startupMessages = new ArrayList<>();
    public long uniqueId = 0;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WJBridgeProvider(WJWebLoader loader) {
        this.loader = loader;
    }

    public static WJBridgeProvider newInstance(WJBridgeWebView webView) {
        return new WJBridgeProvider(webView);
    }

    /** Injects the page side of the bridge, then sends the messages held until the page was ready. */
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

    /** The page has queued messages: ask it for them; they come back through fetchMessageQueue(String). */
    public void fetchMessageQueue(WebView view) {
        evaluate(JS_FETCH_QUEUE, null);
    }

    /**
     * Takes the page's queue (a JSON array of messages): answers go to the callbacks that waited
     * for them, calls to the handler registered under their name.
     */
    public void fetchMessageQueue(String messageQueueString) {
        if (TextUtils.isEmpty(messageQueueString)) {
            return;
        }
        for (WJMessage message : WJMessage.toArrayList(messageQueueString)) {
            if (!TextUtils.isEmpty(message.responseId)) {
                WJCallbacks callbacks = responseCallbacks.remove(message.responseId);
                if (callbacks != null) {
                    callbacks.onCallback(message.responseData);
                }
                continue;
            }
            WJCallbacks reply = createReply(message.callbackId);
            WJBridgeHandler handler = handlerOf(message.handlerName);
            try {
                handler.handler(message.data, reply);
            } catch (Throwable e) {
                LogFactory.e(TAG, "handler " + message.handlerName + " failed: " + e);
                handler.handlerErr(e, message.data, reply);
            }
        }
    }

    /** A synchronous call from the MiniAppBridge interface: the handler's answer is returned. */
    public String flushSyncMessageQueue(String messageString) {
        WJMessage message = WJMessage.toObject(messageString);
        try {
            return handlerOf(message.handlerName).handlerSync(message.data);
        } catch (Throwable e) {
            LogFactory.e(TAG, "sync handler " + message.handlerName + " failed: " + e);
            return null;
        }
    }

    /** A synchronous call by prompt: the handler confirms the prompt with its answer. */
    public void flushSyncMessageQueue(String messageString, JsPromptResult result) {
        WJMessage message = WJMessage.toObject(messageString);
        WJBridgeHandler handler = messageHandlers.get(message.handlerName);
        if (handler == null) {
            result.confirm(defaultHandler.handlerSync(message.data));
            return;
        }
        handler.handlerSync(message.data, result);
    }

    private WJBridgeHandler handlerOf(String handlerName) {
        WJBridgeHandler handler = TextUtils.isEmpty(handlerName) ? null : messageHandlers.get(handlerName);
        return handler != null ? handler : defaultHandler;
    }

    private WJCallbacks createReply(final String callbackId) {
        if (TextUtils.isEmpty(callbackId)) {
            // the page wants no answer
            return data -> {
            };
        }
        return data -> {
            WJMessage response = new WJMessage();
            response.responseId = callbackId;
            response.responseData = data;
            queueMessage(response);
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
        WJMessage message = new WJMessage();
        message.data = data;
        message.handlerName = handlerName;
        if (callbacks != null) {
            String callbackId = "java_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
            responseCallbacks.put(callbackId, callbacks);
            message.callbackId = callbackId;
        }
        queueMessage(message);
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

    /** Runs a "javascript:" URL and hands its result to callbacks; any other URL is loaded. */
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
                : (ValueCallback<String>) callbacks::onCallback));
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
        messageHandlers.clear();
        responseCallbacks.clear();
        mainHandler.removeCallbacksAndMessages(null);
    }
}
