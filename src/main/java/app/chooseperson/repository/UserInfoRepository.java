/*
 * Completes partial UserBeans by asking the server only about entries that lack data, and loads
 * every user under an ouguid. loadUserInfo gathers two semicolon-terminated id lists and sends
 * them in one getUserInfoList request. It then matches each returned bean to the caller's bean,
 * carries the selection state across, and calls copy. The callback's argument is null on every
 * success path, so it signals completion only.
 */
package app.chooseperson.repository;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.net.api.ApiCallback;
import app.common.AppContext;
import app.chooseperson.contract.UserInfoLoader;
import app.router2.Router;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoRepository implements UserInfoLoader {
    public final Gson gson = new Gson();

    public UserInfoRepository() {
    }

    @Override
    public void loadUserInfo(Context context, Collection<UserBean> beans, ApiCallback apiCallback) {
        StringBuilder userGuid = new StringBuilder();
        StringBuilder sequenceId = new StringBuilder();
        // A bean with a userguid is requested when its sequenceid, username or photourl is empty.
        // A bean without one is requested by sequenceid, only if it has one and lacks a username
        // or photourl. Example: beans (guid "g1", all filled), (guid "g2", no photourl) and (no
        // guid, sequenceid "s3", no username) give userguid "g2;" and sequenceid "s3;".
        for (UserBean bean : beans) {
            if (!TextUtils.isEmpty(bean.userguid)) {
                if (TextUtils.isEmpty(bean.sequenceid) || TextUtils.isEmpty(bean.username) || TextUtils.isEmpty(bean.photourl)) {
                    userGuid.append(bean.userguid).append(";");
                }

            } else {
                if (!TextUtils.isEmpty(bean.sequenceid) && (TextUtils.isEmpty(bean.username) || TextUtils.isEmpty(bean.photourl))) {
                    sequenceId.append(bean.sequenceid).append(";");
                }
            }

        }

        // Nothing needs fetching, which includes an empty collection: no request is sent and the
        // callback gets null at once.
        if (TextUtils.isEmpty(userGuid.toString()) && TextUtils.isEmpty(sequenceId.toString())) {
            //此处应该返回空
            if (apiCallback != null) {
                apiCallback.onResponse(null);
            }
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("method", "getUserInfoList");
        params.put("userguid", userGuid.toString());
        params.put("sequenceid", sequenceId.toString());
        Router.getInstance().routeByPath(AppContext.getContext(), "contact.provider.serverOperation", params, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // A missing or non-array "infolist" skips the matching, but completion is still
                // reported with null.
                if (data.has("infolist") && data.get("infolist") instanceof JsonArray) {
                    JsonArray jsonArray = data.get("infolist").getAsJsonArray();
                    List<UserBean> beanList = gson.fromJson(jsonArray, new TypeToken<List<UserBean>>() {
                    }.getType());
                    if (beanList == null) {
                        beanList = new ArrayList<>();
                    }
                    for (UserBean bean : beanList) {
                        // Returned beans without a userguid are not matched, so an entry requested
                        // only by sequenceid matches only if the response fills in its userguid.
                        if (bean != null && !TextUtils.isEmpty(bean.userguid)) {
                            for (UserBean itemBean : beans) {
                                // Matching relies on UserBean.equals; the first equal caller bean
                                // is used and break stops the search.
                                if (itemBean.equals(bean)) {
                                    // selected and canSelect come from the caller's bean, and an
                                    // empty username falls back to displayname, before copy is
                                    // called with the caller's bean.
                                    bean.selected = itemBean.selected;
                                    bean.canSelect = itemBean.canSelect;
                                    if (TextUtils.isEmpty(bean.username) && (!TextUtils.isEmpty(bean.displayname))) {
                                        bean.username = bean.displayname;
                                    }
                                    bean.copy(itemBean);
                                    break;
                                }
                            }
                        }
                    }
                }
                if (apiCallback != null) {
                    apiCallback.onResponse(null);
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
    public void loadAllUsersByOu(Context context, String ouguid, ApiCallback<List<UserBean>> apiCallback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getAllUserListWithOUGuid");
        // The ouguid is sent as given, and the whole list comes back in one response.
        params.put("ouguid", ouguid);
        Router.getInstance().routeByPath(AppContext.getContext(), "contact.provider.serverOperation", params, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                // When userlist is missing or not an array, an empty list is passed on.
                // apiCallback must not be null on this path.
                if (data.has("userlist") && data.get("userlist") instanceof JsonArray) {
                    JsonArray jsonArray = data.getAsJsonArray("userlist");
                    List<UserBean> beanList = gson.fromJson(jsonArray, new TypeToken<List<UserBean>>() {
                    }.getType());
                    apiCallback.onResponse(beanList);
                } else {
                    // A fresh, mutable empty list is passed on here, unlike the immutable one used
                    // in UserDataRepository.
                    apiCallback.onResponse(new ArrayList<>());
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
