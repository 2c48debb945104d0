package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

/**
 * Stand-in for Weex's WXModule (the Weex SDK is served by no registry): a native module that a
 * page instance calls; the instance that built it is handed in.
 */
public abstract class WXModule {

    public WXSDKInstance mWXSDKInstance;
}
