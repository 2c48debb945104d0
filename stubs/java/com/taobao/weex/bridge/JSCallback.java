package com.taobao.weex.bridge;

/**
 * Stand-in for Weex's JSCallback (the Weex SDK is served by no registry): the reply channel of a
 * module call back to the page script.
 */
public interface JSCallback {

    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
