package com.taobao.weex.common;

/**
 * Stand-in for Weex's WXRenderStrategy (the Weex SDK is served by no registry): how a page is
 * rendered.
 */
public enum WXRenderStrategy {
    APPEND_ASYNC,
    APPEND_ONCE
}
