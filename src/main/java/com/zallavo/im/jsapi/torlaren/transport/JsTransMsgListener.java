package com.zallavo.im.jsapi.torlaren.transport;

import com.zallavo.sdk.wrapper.function.model.FunctionInfo;

/**
 * A page that receives the transparent IM messages of the protocols it registered.
 */
public interface JsTransMsgListener {
    void onTransMsg(FunctionInfo function);
}
