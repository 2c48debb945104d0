/*
 * Part of the Java stand-in for the native IM core (libkook-sdk): the core's search request. The app
 * registers no search listener (ISearchCallBack has no events), so a search has nothing to report to;
 * the app searches through its own wrappers.
 */
package com.zallavo.sdk.core;

import com.zallavo.sdk.api.ISearchService;

final class CoreSearchService extends ISearchService {

    private final Core core;

    CoreSearchService(Core core) {
        this.core = core;
    }

    @Override
    public void Search(String transId, long msgId, String keyword, int type) {
        Core.LOG.fine("search without listener: " + keyword);
    }

    @Override
    public void Cancel() {
    }
}
