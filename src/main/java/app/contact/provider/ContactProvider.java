package app.contact.provider;

import android.content.Context;
import android.text.TextUtils;

import com.app.plugin.BasePlugin;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.platform.contact.action.LocalOperationPlugin;
import com.quaralia.core.rxjava.bean.BaseData;

import java.util.Map;

import app.address.api.AddressRequests;
import app.auth.callback.JsonCallback;
import app.auth.network.RxTransformers;
import app.common.util.DateFormatUtil;
import app.common.util.NumberUtils;
import app.ui.style.AppConfig2;
import com.tencent.mmkv.MMKV;
import app.net.api.ApiCallback;
import app.router.ActionProvider2;
import io.reactivex.Observable;

/**
 * The contact component's operations. "contact.provider.serverOperation" asks the address book
 * service: getuserinfo (the signed-in user, photourl_optimize), getUserInfoList (by userguid or
 * sequenceid), getContactDetailInfo (a person's detail, by userguid or else sequenceid),
 * getDimensionList, starUserAdd / starUserDelete (objectguid), addOrDelUserToGroup (the groups
 * selectactivegroupguid that hold userguid), myAddressGroupOrder
 * (grouporder: the params text of the new order of the user's groups), getsecondoulist_v8 (the
 * user's units), changesecondou_v8 (switch to the unit ouguid) and searchContactsWithKeyword (keyword,
 * currentpageindex, pagesize: the people found, as "infolist"). The reply's custom
 * part goes to the callback; synOrganization keeps the organisation's people on the device.
 * "contact.provider.localOperation" is LocalOperationPlugin.
 */
public class ContactProvider extends ActionProvider2 {

    private static final int SYNC_PAGE_SIZE = 500;

    @Override
    public void registerActions() {
        registerAction("serverOperation", new BasePlugin() {
            @Override
            public void invoke(Context context, Map<String, String> params, ApiCallback<JsonObject> callback) {
                String method = params.get("method");
                Observable<BaseData<JsonObject>> request;
                if ("getuserinfo".equalsIgnoreCase(method)) {
                    request = AddressRequests.fetchUserInfoByGuidV8(params.get("photourl_optimize"));
                } else if ("getUserInfoList".equalsIgnoreCase(method)) {
                    request = AddressRequests.fetchUserInfoList(params.get("userguid"), params.get("sequenceid"));
                } else if ("getContactDetailInfo".equalsIgnoreCase(method)) {
                    request = TextUtils.isEmpty(params.get("userguid")) ? AddressRequests.fetchUserDetailBySeqId(params.get("sequenceid"))
                            : AddressRequests.fetchUserDetail(params.get("userguid"));
                } else if ("getDimensionList".equalsIgnoreCase(method)) {
                    request = AddressRequests.getDimensionList();
                } else if ("starUserAdd".equalsIgnoreCase(method)) {
                    request = AddressRequests.addStarUser(params.get("objectguid"));
                } else if ("starUserDelete".equalsIgnoreCase(method)) {
                    request = AddressRequests.deleteStarUser(params.get("objectguid"));
                } else if ("addOrDelUserToGroup".equalsIgnoreCase(method)) {
                    request = AddressRequests.editUserGroupList(params.get("selectactivegroupguid"), params.get("userguid"));
                } else if ("myAddressGroupOrder".equalsIgnoreCase(method)) {
                    request = AddressRequests.orderMyAddressGroup(params.get("grouporder"));
                } else if ("getsecondoulist_v8".equalsIgnoreCase(method)) {
                    request = AddressRequests.fetchSecondOuListV8();
                } else if ("changesecondou_v8".equalsIgnoreCase(method)) {
                    request = AddressRequests.changeSecondOuV8(params.get("ouguid"));
                } else if ("searchContactsWithKeyword".equalsIgnoreCase(method)) {
                    searchUsers(params, callback);
                    return;
                } else if ("synOrganization".equalsIgnoreCase(method)) {
                    syncOrganization(1, new JsonArray(), callback);
                    return;
                } else {
                    dataError(callback);
                    return;
                }
                send(request, callback);
            }
        });
        registerAction("localOperation", new LocalOperationPlugin());
    }

    /**
     * Reads the whole organisation's people page by page, keeps them on the device for the local
     * search (caller display) and notes the sync time under "key_lastSynTime" in both stores that the
     * coming-call pages read (the MMKV "config" and the app's preference store).
     */
    private static void syncOrganization(final int pageIndex, final JsonArray users, final ApiCallback<JsonObject> callback) {
        send(AddressRequests.getAllUserList("", pageIndex, SYNC_PAGE_SIZE), new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject custom) {
                JsonArray page = custom != null && custom.get("userlist") instanceof JsonArray ? custom.getAsJsonArray("userlist") : new JsonArray();
                users.addAll(page);
                if (page.size() >= SYNC_PAGE_SIZE) {
                    syncOrganization(pageIndex + 1, users, callback);
                    return;
                }
                LocalOperationPlugin.saveOrganization(users);
                String now = DateFormatUtil.getCurrentDate();
                MMKV.mmkvWithID("config", MMKV.MULTI_PROCESS_MODE, "config").encode("key_lastSynTime", now);
                AppConfig2.preferenceStore.setConfigValue("key_lastSynTime", now);
                if (callback != null) {
                    callback.onResponse(custom);
                }
            }

            @Override
            public void onFailure(int code, String message, JsonObject info) {
                if (callback != null) {
                    callback.onFailure(code, message, info);
                }
            }
        });
    }

    /** The people whose name or number holds the keyword, a page of them, as "infolist" (the address book's "userlist"). */
    private static void searchUsers(Map<String, String> params, final ApiCallback<JsonObject> callback) {
        send(AddressRequests.searchUserByCondition(params.get("keyword"), NumberUtils.parseInt(params.get("currentpageindex"), 1),
                NumberUtils.parseInt(params.get("pagesize"), 10)), new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject custom) {
                JsonObject data = new JsonObject();
                data.add("infolist", custom != null && custom.get("userlist") instanceof JsonArray ? custom.get("userlist") : new JsonArray());
                if (callback != null) {
                    callback.onResponse(data);
                }
            }

            @Override
            public void onFailure(int code, String message, JsonObject info) {
                if (callback != null) {
                    callback.onFailure(code, message, info);
                }
            }
        });
    }

    private static void send(Observable<BaseData<JsonObject>> request, final ApiCallback<JsonObject> callback) {
        if (request == null) {
            if (callback != null) {
                callback.onFailure(-1, "\u670d\u52a1\u5730\u5740\u672a\u914d\u7f6e", null);
            }
            return;
        }
        request.compose(RxTransformers.defaultTransformer()).subscribe(new JsonCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject custom) {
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
}
