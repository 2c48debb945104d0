package framework.lib.app.model;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quaralia.core.rxjava.bean.BaseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.address.api.AddressRequests;
import app.auth.callback.JsonCallback;
import app.auth.network.RxTransformers;
import app.common.AppContext;
import app.home.contract.OrgApi;
import app.net.api.ApiCallback;
import app.router2.Router;
import io.reactivex.Observable;

/**
 * Model of the contact pages. The organisation tree comes from the platform's address book: the
 * list of a department is its child departments ("oulist") then its people ("userlist"), and the
 * path of departments opened so far is the parent OU list. The recent contacts are the contact
 * component's local list ("contact.provider.localOperation"); the flat recent page (loadOrgTree,
 * deleteOrg) shows them in the org list.
 */
public class OrgModel implements OrgApi {

    public static final int PAGE_SIZE = 1000;

    public final Gson gson = new Gson();
    public final List<Map<String, String>> orgList = new ArrayList<>();
    public final List<Map<String, String>> parentOUList = new ArrayList<>();
    public final List<Map<String, String>> recentContacts = new ArrayList<>();

    @Override
    public void loadOrgTree(ApiCallback callback) {
        loadRecent(orgList, callback);
    }

    @Override
    public List<Map<String, String>> getOrgList() {
        return orgList;
    }

    @Override
    public void searchOrg(String keyword, ApiCallback callback) {
        request(AddressRequests.getAllUserList(keyword == null ? "" : keyword, 1, PAGE_SIZE), new ArrayList<>(), callback);
    }

    @Override
    public void deleteOrg(int startOU, ApiCallback callback) {
        deleteRecent(orgList, startOU, callback);
    }

    /**
     * Opens the department orgData ("ouguid", "" for the top): the path is cut after it when it is
     * already on it, else it is added, and the org list becomes its departments and people.
     */
    @Override
    public void moveOrg(int startOU, Map<String, String> orgData, ApiCallback<JsonObject> callback) {
        String ouGuid = orgData == null || orgData.get("ouguid") == null ? "" : orgData.get("ouguid");
        if (orgData != null) {
            int index = -1;
            for (int i = 0; i < parentOUList.size(); i++) {
                String guid = parentOUList.get(i).get("ouguid");
                if (ouGuid.equals(guid == null ? "" : guid)) {
                    index = i;
                    break;
                }
            }
            if (index < 0) {
                parentOUList.add(orgData);
            } else {
                parentOUList.subList(index + 1, parentOUList.size()).clear();
            }
        }
        request(AddressRequests.getOuListWithUser(ouGuid), orgList, callback);
    }

    @Override
    public List<Map<String, String>> getParentOUList() {
        return parentOUList;
    }

    @Override
    public void requestRecentContacts(ApiCallback callback) {
        loadRecent(recentContacts, callback);
    }

    @Override
    public List<Map<String, String>> getRecentContacts() {
        return recentContacts;
    }

    @Override
    public void deleteRecentContact(int position, ApiCallback callback) {
        deleteRecent(recentContacts, position, callback);
    }

    public void loadRecent(final List<Map<String, String>> target, final ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "getRecentContacts");
        Router.getInstance().routeByPath(AppContext.getContext(), "contact.provider.localOperation", params, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                target.clear();
                target.addAll(toList(data, "infolist"));
                if (callback != null) {
                    callback.onResponse(data);
                }
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject data) {
                if (callback != null) {
                    callback.onFailure(errorCode, message, data);
                }
            }
        });
    }

    public void deleteRecent(final List<Map<String, String>> target, int position, final ApiCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "deleteRecentContact");
        params.put("userguid", target.get(position).get("userguid"));
        Router.getInstance().routeByPath(AppContext.getContext(), "contact.provider.localOperation", params, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                loadRecent(target, callback);
            }

            @Override
            public void onFailure(int errorCode, String message, JsonObject data) {
                if (callback != null) {
                    callback.onFailure(errorCode, message, data);
                }
            }
        });
    }

    public void request(Observable<BaseData<JsonObject>> request, final List<Map<String, String>> target, final ApiCallback callback) {
        if (request == null) {
            if (callback != null) {
                callback.onFailure(-1, "\u670d\u52a1\u5730\u5740\u672a\u914d\u7f6e", null);
            }
            return;
        }
        request.compose(RxTransformers.defaultTransformer()).subscribe(new JsonCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject custom) {
                target.clear();
                target.addAll(toList(custom, "oulist"));
                target.addAll(toList(custom, "userlist"));
                if (callback != null) {
                    callback.onResponse(custom);
                }
            }

            @Override
            public void onError(int code, String message, JsonObject info) {
                if (callback != null) {
                    callback.onFailure(code, message, info);
                }
            }
        });
    }

    public List<Map<String, String>> toList(JsonObject data, String key) {
        if (data == null || !(data.get(key) instanceof JsonArray)) {
            return new ArrayList<>();
        }
        List<Map<String, String>> list = gson.fromJson(data.getAsJsonArray(key), new TypeToken<List<Map<String, String>>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }
}
