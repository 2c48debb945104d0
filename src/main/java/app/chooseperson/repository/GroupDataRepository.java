/*
 * Implements GroupDataSource by routing named operations to "contact.provider.serverOperation" and
 * turning the returned JsonObject into bean lists with one shared Gson. Both loads send a "method"
 * and a "type" parameter. The results go back on the caller's callback; when that callback is
 * null, the result or error is simply dropped. Failures are forwarded with the same code, message
 * and data.
 */
package app.chooseperson.repository;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.widget.chooseperson.bean.GroupBean;
import com.quaralia.app.widget.chooseperson.bean.GroupUserBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.net.api.ApiCallback;
import app.common.AppContext;
import app.chooseperson.contract.GroupDataSource;
import app.router2.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupDataRepository implements GroupDataSource {
    public final Gson gson = new Gson();

    public GroupDataRepository() {
    }

    @Override
    public void loadGroupList(@NonNull Context context, int groupType, @Nullable ApiCallback<List<GroupBean>> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getGroupList");
        // Example: groupType 1 sends "public", while 0, 2 or any other value sends an empty
        // string.
        params.put("type", groupType == 1 ? "public" : "");
        Router.getInstance().routeByPath(AppContext.getContext(), "contact.provider.serverOperation", params, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                List<GroupBean> beanList = null;
                // A missing "grouplist" parses to null and a wrongly typed one throws; both cases
                // end as an empty list, because the exception is caught and null is replaced
                // below.
                try {
                    beanList = gson.fromJson(data.getAsJsonArray("grouplist"), new TypeToken<List<GroupBean>>() {
                    }.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (beanList == null) {
                    beanList = new ArrayList<>();
                }
                if (apiCallback != null) {
                    apiCallback.onResponse(beanList);
                }

            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject data) {
                if (apiCallback != null) {
                    apiCallback.onFailure(errorCode, message, data);
                }
            }
        });

    }

    @Override
    public void loadGroupUsers(@NonNull Context context, String groupguid, int groupType, @Nullable ApiCallback<List<GroupUserBean>> apiCallback) {
        // Same type rule as loadGroupList: only groupType 1 sends "public".
        Map<String, String> params = new HashMap<>();
        params.put("method", "getGroupMemberList");
        if (groupType == 1) {
            params.put("type", "public");
        } else {
            params.put("type", "");
        }
        params.put("groupguid", groupguid);

        Router.getInstance().routeByPath(AppContext.getContext(), "contact.provider.serverOperation", params, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // Only a JSON array is parsed; a missing, null or non-array "userlist" yields an
                // empty list instead.
                Object userlist = data.get("userlist");
                List<GroupUserBean> beanList = userlist instanceof JsonArray ? gson.fromJson(data.getAsJsonArray("userlist"), new TypeToken<List<GroupUserBean>>() {
                }.getType()) : new ArrayList<>();

                if (apiCallback != null) {
                    apiCallback.onResponse(beanList);
                }
            }

            @Override
            public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject data) {
                if (apiCallback != null) {
                    apiCallback.onFailure(errorCode, message, data);
                }
            }
        });

    }
}
