package com.zallavo.sdk.wrapper.outExt;

import com.zallavo.sdk.wrapper.function.FunctionInfoHolder;

/**
 * The SDK lifecycle that ExtMultiManager passes on to every extension module (ExtService).
 */
public interface IServiceLifeCycle {

    void bindMPEvent();

    void onLoadData();

    void onLoginOver(boolean b);

    void onLogout();

    void onTransMsg(FunctionInfoHolder holder);
}
