/*
 * Contract for the native handler of one JS bridge API. Async calls reply through WJCallbacks,
 * sync calls return a string or answer a JsPromptResult, and hooks cover registration and
 * destruction.
 */
package com.qihoo.miniapp.core.bridge;

import com.tencent.smtt.export.external.interfaces.JsPromptResult;

public interface WJBridgeHandler {
    /**
     * 异步处理handler事件
     */
    void handler(String data, WJCallbacks callbacks);

    /**
     * handler异常事件
     */
    void handlerErr(Throwable e, String data, WJCallbacks callbacks);

    /**
     * 同步处理handler事件
     */
    String handlerSync(String data);

    /**
     * 处理js prompt 事件
     */
    void handlerSync(String data, JsPromptResult result);

    /**
     * 通用onDestroy回调
     */
    void onDestroy();


    /**
     * 通用register回调
     */
    void onRegisterHandler(WJBridgeProvider provider);
}
