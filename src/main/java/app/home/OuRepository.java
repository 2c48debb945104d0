/*
 * Fetches authorization info through AuthRemote and manages the user's list of second-level units
 * through the contact provider. checkAuth replaces ouList and sets multiOu, which isAuthorized and
 * getAuthList then read, so they only reflect a completed checkAuth. requestAuth asks the provider
 * to switch to a given unit. getAuthUrl returns the ouGuid field, which starts as "".
 */
package app.home;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quaralia.core.rxjava.bean.BaseData;

import app.auth.network.RxTransformers;
import app.auth.observer.ResponseObserver;
import app.auth.remote.AuthRemote;
import app.home.contract.AuthApi2;
import app.net.api.ApiCallback;
import app.router2.Router;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OuRepository implements AuthApi2 {

    public final Gson gson;
    public final Context context;

    /**
     * 二级单位列表
     */
    public List<Map<String, String>> ouList = new ArrayList<>();

    public boolean multiOu = false;

    public String ouGuid = "";

    public OuRepository(Context context) {
        this.context = context;
        this.gson = new Gson();
    }

    @Override
    public void loadAuth(final ApiCallback<JsonObject> callback) {

        // A null observable from AuthRemote is reported as failure code 0 with no message.
        Observable<BaseData<JsonObject>> observable2 = AuthRemote.loadAuthInfo();
        if (observable2 != null) {
            observable2.compose(RxTransformers.<BaseData<JsonObject>>defaultTransformer())
                    .subscribe(new ResponseObserver<JsonObject>() {
                        @Override
                        public void onFailure(int rpcid, String errorCode, JsonObject rpcserver) {
                            callback.onFailure(rpcid, errorCode, rpcserver);
                        }

                        @Override
                        public void onSuccess(@Nullable JsonObject data) {
                            callback.onResponse(data);
                        }
                    });
        } else {
            callback.onFailure(0, null, null);
        }


    }

    @Override
    public void checkAuth(final ApiCallback<Void> callback) {
        // Reset before each request, so a failed or single-unit reply leaves the flag false.
        multiOu = false;
        Map<String, String> data = new HashMap<>(1);
        data.put("method", "getsecondoulist_v8");

        Router.getInstance().routeByPath(context, "contact.provider.serverOperation", data, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // A missing "oulist" gives a null array, Gson then returns null, and getAuthList
                // returns null afterwards.
                JsonArray oulist = data.getAsJsonArray("oulist");
                ouList = gson.fromJson(oulist, new TypeToken<List<Map<String, String>>>() {
                }.getType());

                // Becomes true only when there is more than one unit. One unit or none leaves it
                // false.
                if (ouList != null && ouList.size() > 1) {
                    multiOu = true;
                }

                if (callback != null) {
                    callback.onResponse(null);
                }
            }

            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject cause) {
                // A failure is still reported as onResponse(null), so callers continue with
                // multiOu false and the previous ouList.
                if (callback != null) {
                    callback.onResponse(null);
                }
            }
        });
    }

    @Override
    public boolean isAuthorized() {
        return multiOu;
    }

    @Override
    public List<Map<String, String>> getAuthList() {
        return ouList;
    }

    @Override
    public void requestAuth(String ouGuid, final ApiCallback<JsonObject> callback) {
        Map<String, String> data = new HashMap<>(2);
        data.put("method", "changesecondou_v8");
        data.put("ouguid", ouGuid);
        Router.getInstance().routeByPath(context, "contact.provider.serverOperation", data, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                if (callback != null) {
                    callback.onResponse(data);
                }
            }

            @Override
            public void onFailure(int code, @Nullable String message, @Nullable JsonObject cause) {
                if (callback != null) {
                    // The provider's error code is replaced by -1, and only its message and cause
                    // are passed on.
                    callback.onFailure(-1, message, cause);
                }
            }
        });
    }

    @Override
    public String getAuthUrl() {
        return ouGuid;
    }
}
