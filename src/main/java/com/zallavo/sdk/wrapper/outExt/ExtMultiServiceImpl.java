/*
 * Service entry point marked with ExtMarker that relays each lifecycle callback to the
 * ExtMultiManager singleton. onLoadData, onLoginOver and onLogout run the BaseService behaviour
 * first and then broadcast; bindMPEvent and onTransMsg skip super and only broadcast.
 */
package com.zallavo.sdk.wrapper.outExt;

import com.zallavo.sdk.wrapper.BaseService;
import com.zallavo.sdk.wrapper.function.FunctionInfoHolder;

import app.ext.ipc.ExtMarker;

public class ExtMultiServiceImpl extends BaseService implements ExtMarker {

    @Override
    public void bindMPEvent() {
        ExtMultiManager.getInstance().bindMPEvent();
    }

    @Override
    public void onLoadData() {
        super.onLoadData();
        ExtMultiManager.getInstance().onLoadData();
    }

    @Override
    public void onLoginOver(boolean b) {
        super.onLoginOver(b);
        ExtMultiManager.getInstance().onLoginOver(b);
    }

    @Override
    public void onLogout() {
        super.onLogout();
        ExtMultiManager.getInstance().onLogout();
    }

    @Override
    public void onTransMsg(FunctionInfoHolder holder) {
        ExtMultiManager.getInstance().onTransMsg(holder);
    }
}
