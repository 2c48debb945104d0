package com.zallavo.sdk.wrapper.msg;

import com.zallavo.sdk.wrapper.function.FunctionInfoHolder;

/**
 * Receives the transparent (pass-through) messages that TransMsgManager hands on.
 */
public interface TransMsgListener {
    void onTransMsg(FunctionInfoHolder holder);
}
