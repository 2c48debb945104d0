package app.auth.remote;

import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;

import io.reactivex.Observable;

/**
 * The tab list request of the tab view model; see {@link AppRequests}.
 */
public class AuthRemoteService {

    public static Observable<BaseData<JsonObject>> getTabList() {
        return AppRequests.getTabList();
    }
}
