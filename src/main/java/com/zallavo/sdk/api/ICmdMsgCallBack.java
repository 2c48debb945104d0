package com.zallavo.sdk.api;

/**
 * Listener for the core's command messages, set with IApiFacade. The app registers none, so it declares no events.
 */
public abstract class ICmdMsgCallBack {
}
