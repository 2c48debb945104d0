package app.auth.remote;

import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;

import io.reactivex.Observable;

/**
 * Tab list and common-application requests of the signed-in user; see {@link AppRequests}.
 */
public class RemoteAuthApi {

    public static Observable<BaseData<JsonObject>> getTabList() {
        return AppRequests.getTabList();
    }

    public static Observable<BaseData<JsonObject>> addCommon(String applicationGuid) {
        return AppRequests.addMyApplication(applicationGuid);
    }

    public static Observable<BaseData<JsonObject>> removeCommon(String applicationGuid) {
        return AppRequests.deleteMyApplication(applicationGuid);
    }
}
