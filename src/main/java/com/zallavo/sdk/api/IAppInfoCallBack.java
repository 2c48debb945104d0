package com.zallavo.sdk.api;

/**
 * Listener for the core's app info changes, set with IApiFacade. The app registers none, so it declares no events.
 */
public abstract class IAppInfoCallBack {
}
