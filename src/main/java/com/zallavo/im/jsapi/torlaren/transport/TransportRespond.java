/*
 * Delivers transport messages to a page's JavaScript. When the bridge registers the handler, it
 * adds itself to JsTransportManager as the listener under the page's jsWebId, and it removes
 * itself on destroy. Messages are received only for protocols that TransportRegister stored under
 * the same jsWebId. Each one is raised as an event carrying the message's protocol JSON, with code
 * 0 and "OK".
 */
package com.zallavo.im.jsapi.torlaren.transport;

import com.zallavo.im.jsapi.AbsBridgeHandler;
import com.zallavo.im.jsapi.JsBridgeWrapper;
import com.zallavo.im.jsapi.jsbridge.WJBridgeProvider;
import com.qihoo.miniapp.core.bridge.WJCallbacks;
import com.zallavo.sdk.wrapper.function.model.FunctionInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * APP接收数据传输
 */
public class TransportRespond extends AbsBridgeHandler implements JsTransMsgListener{

    public TransportRespond(JsBridgeWrapper wrapper) {
        super(wrapper);
    }

    @Override
    public void handler(String data, WJCallbacks callbacks) {
        super.handler(data, callbacks);

    }

    @Override
    public void onRegisterHandler(WJBridgeProvider webViewJavascriptBridge) {
        JsTransportManager.getInstance().addTransMsgListener(jsBridgeWrapper.getActivity().getJsWebId(),this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        JsTransportManager.getInstance().removeTransMsgListener(jsBridgeWrapper.getActivity().getJsWebId());
    }


    @Override
    public void onTransMsg(FunctionInfo function) {

        // Delivery is moved to the Android main thread, so doCallEvent runs there whatever thread
        // the message arrived on.
        Observable.just(function)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<FunctionInfo>() {
                    @Override
                    public void accept(FunctionInfo function) throws Exception {
                        doCallEvent(function.getProtocolJson(), 0, "OK");
                    }
                });

    }
}
