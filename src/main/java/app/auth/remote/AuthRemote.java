package app.auth.remote;

import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;

import app.address.api.AddressRequests;
import io.reactivex.Observable;

/**
 * The unit ("ou") request of the home page's unit repository: the user's default second-level
 * unit; see {@link AddressRequests#getDefaultSecondOuList()}. Null when no service could be created.
 */
public class AuthRemote {

    public static Observable<BaseData<JsonObject>> loadAuthInfo() {
        return AddressRequests.getDefaultSecondOuList();
    }
}
