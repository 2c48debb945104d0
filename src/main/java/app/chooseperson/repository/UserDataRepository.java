/*
 * Implements UserDataSource over the router. Recent contacts are read with a
 * "contact.provider.localOperation" request. User info is fetched with a
 * "contact.provider.serverOperation" request, and each returned record is then written back
 * locally as a recent contact. Responses are parsed with one shared Gson and errors are forwarded
 * unchanged. Neither method checks its callback for null before calling it.
 */
package app.chooseperson.repository;

import androidx.annotation.Nullable;

import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.net.api.ApiCallback;
import app.common.AppContext;
import app.chooseperson.contract.UserDataSource;
import app.router2.Router;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDataRepository implements UserDataSource {
    public final Gson gson = new Gson();
    public UserDataRepository() {
    }

    @Override
    public void loadRecentContacts(ApiCallback<List<UserBean>> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getRecentContacts");
        Router.getInstance().routeByPath(AppContext.getContext(), "contact.provider.localOperation", params, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // If "infolist" is absent, getAsJsonArray yields null and Gson returns null, so
                // the callback can receive null rather than an empty list.
                List<UserBean> beanList = gson.fromJson(data.getAsJsonArray("infolist"), new TypeToken<List<UserBean>>() {
                }.getType());
                apiCallback.onResponse(beanList);
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject data) {
                apiCallback.onFailure(errorCode, message, data);
            }
        });

    }

    @Override
    public void loadUserInfoList(String userguids, ApiCallback<List<Map<String, String>>> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserInfoList");
        params.put("userguid", userguids);
        Router.getInstance().routeByPath(AppContext.getContext(), "contact.provider.serverOperation", params, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // A missing or non-array "infolist" skips both parsing and the local saves, and
                // gives an immutable empty list.
                if (data.has("infolist") && data.get("infolist") instanceof JsonArray) {
                    JsonArray jsonArray = data.get("infolist").getAsJsonArray();
                    List<Map<String, String>> resultList = gson.fromJson(jsonArray, new TypeToken<List<Map<String, String>>>() {
                    }.getType());
                    if (resultList != null) {
                        // 把查到的人员逐个存为最近联系人
                        for (Map<String, String> item : resultList) {
                            // Each record gets its own map, so its fields plus the method name
                            // form one addRecentContact request; putAll runs after put, so a
                            // record key named "method" would replace it.
                            HashMap<String, String> newparam = new HashMap<>();
                            newparam.put("method", "addRecentContact");
                            newparam.putAll(item);

                            // The save passes a null callback, so it neither delays nor alters the
                            // response given to the caller.
                            Router.getInstance().routeByPath(AppContext.getContext(), "contact.provider.localOperation", newparam, null);

                        }
                    }
                    callback.onResponse(resultList);

                } else {
                    callback.onResponse(Collections.<Map<String, String>>emptyList());
                }

            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject data) {
                callback.onFailure(errorCode, message, data);
            }
        });
    }
}
