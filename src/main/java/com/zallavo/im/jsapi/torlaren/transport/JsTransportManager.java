/*
 * Routes transport messages from TransMsgManager to JavaScript pages. Two maps share the same key:
 * protocolMap holds the protocol numbers a key subscribed to, and listenerMap holds that key's
 * listener. A message is delivered to a key only if the message is online, its protocol is in that
 * key's list, and a listener is present; a key registered in only one map receives nothing. Both
 * maps are ConcurrentHashMaps.
 */
package com.zallavo.im.jsapi.torlaren.transport;

import com.zallavo.sdk.wrapper.function.FunctionInfoHolder;
import com.zallavo.sdk.wrapper.function.model.FunctionInfo;
import com.zallavo.sdk.wrapper.msg.TransMsgListener;

import app.chat.session.TransMsgManager;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JsTransportManager implements TransMsgListener {

    public static JsTransportManager instance = new JsTransportManager();
    public Map<String, List<Integer>> protocolMap = new ConcurrentHashMap<>();
    public Map<String, JsTransMsgListener> listenerMap = new ConcurrentHashMap<>();


    /**
     * The instance is created eagerly, so it joins TransMsgManager as soon as the class is loaded.
     */
    public JsTransportManager() {
        TransMsgManager.getInstance().addListener(this);
    }


    public static JsTransportManager getInstance() {
        return instance;
    }

    /**
     * Replaces any earlier list for the key; a null list is ignored and leaves the earlier list in
     * place.
     */
    public void registerProtocols(String key, List<Integer> protocol) {
        if (protocol == null) {
            return;
        }
        protocolMap.put(key, protocol);
    }

    public void unReqisterProtocols(String key) {
        protocolMap.remove(key);
    }

    public void addTransMsgListener(String key, JsTransMsgListener listener) {
        listenerMap.put(key, listener);
    }

    public void removeTransMsgListener(String key) {
        listenerMap.remove(key);
    }


    @Override
    public void onTransMsg(FunctionInfoHolder functions) {
        // A batch is split and each FunctionInfo is routed on its own.
        for (FunctionInfo function : functions.getFunctionInfos()){
            onTransMsg(function);
        }
    }

    public void onTransMsg(final FunctionInfo function) {
        if (!function.isbOnLine()) {
            return;
        }
        if (protocolMap.isEmpty()) {
            return;
        }
        final Iterator<String> iterator = protocolMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            List<Integer> value = protocolMap.get(key);
            if (value != null ) {
                // A message whose protocol appears in several keys' lists reaches each of those
                // keys' listeners.
                if( value.contains(function.getProtocol())){
                    JsTransMsgListener listener = listenerMap.get(key);
                    if (listener != null) {
                        listener.onTransMsg(function);
                    }
                }
            }
        }

    }
}
