package app.remote.search;

import app.common.Logger;
import app.core2.NativeApi;

/**
 * Binder side of the search service in the IM process: forwards each request to the native core's
 * search service. The request returns at once; the matches come back on MPBus under the same transId.
 */
public class RemoteSearchService extends SearchService2.SearchServiceStub {

    private static final String TAG = "RemoteSearchService";

    @Override
    public void search(String transId, long uid, String content, int type) {
        Logger.infoWithTag(TAG, "search() called with: transId = [" + transId + "], uid = [" + uid + "], type = [" + type + "]");
        NativeApi.getApiFacade().GetSearchService().Search(transId, uid, content, type);
    }

    @Override
    public void cancel() {
        NativeApi.getApiFacade().GetSearchService().Cancel();
    }
}
