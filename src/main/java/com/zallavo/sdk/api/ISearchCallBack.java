package com.zallavo.sdk.api;

/**
 * Listener for the core's search results, set with IApiFacade. The app registers none, so it declares no events.
 */
public abstract class ISearchCallBack {
}
