/*
 * Forwards SDK extension lifecycle events to ConferenceManager. The login result and logout are
 * passed straight through, and data load stops the in-call ring. Transparent messages are handled
 * only while the app context exists and is valid, and event binding does nothing.
 */
package com.zallavo.im.webSdk.conference;

import com.zallavo.sdk.wrapper.function.model.FunctionInfo;
import com.zallavo.sdk.wrapper.outExt.ExtService;

import app.common.AppGlobals;
import app.common.density.ContextHolder2;
import app.conference2.ConferenceManager;

public class ConferenceConfigManager extends ExtService {
    public static ConferenceConfigManager instance = new ConferenceConfigManager();

    public static ConferenceConfigManager getInstance() {
        return instance;
    }

    @Override
    public void bindMPEvent() {

    }

    @Override
    public void onLoginOver(boolean b) {
        ConferenceManager.getInstance().onLoginOver(b);
    }

    @Override
    public void onLogout() {
        ConferenceManager.getInstance().onLogout();
    }

    @Override
    public void onLoadData() {
        ConferenceManager.getInstance().stopIncallRing2();
    }

    @Override
    public void onTransMsg(FunctionInfo functionInfo) {
        // Messages that arrive without a valid context are dropped, not queued.
        if (AppGlobals.appContext != null && ContextHolder2.isValid(AppGlobals.appContext)) {
            ConferenceManager.getInstance().handleTransMessage(functionInfo);
        }
    }
}
