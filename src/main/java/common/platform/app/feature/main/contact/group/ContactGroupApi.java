package common.platform.app.feature.main.contact.group;

import android.content.Context;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quaralia.core.rxjava.bean.BaseData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.address.api.AddressRequests;
import app.auth.callback.JsonCallback;
import app.auth.network.RxTransformers;
import app.net.api.ApiCallback;
import io.reactivex.Observable;

/**
 * The user's own contact groups on the address book service: list (by type, "" for the user's
 * own), add, rename and delete. The groups of the last list stay readable through getGroups.
 */
public class ContactGroupApi {

    private List<Map<String, String>> groups = new ArrayList<>();

    public ContactGroupApi(Context context) {
    }

    public void load(String type, ApiCallback<JsonObject> callback) {
        send(AddressRequests.getMyAddressGroupListV8(type), true, callback);
    }

    public void add(String groupName, ApiCallback<JsonObject> callback) {
        send(AddressRequests.addMyAddressGroup(groupName, ""), false, callback);
    }

    public void rename(String groupGuid, String groupName, ApiCallback<JsonObject> callback) {
        send(AddressRequests.editMyAddressGroup(groupName, groupGuid), false, callback);
    }

    public void delete(String groupGuid, ApiCallback<JsonObject> callback) {
        send(AddressRequests.deleteMyAddressGroup(groupGuid), false, callback);
    }

    public List<Map<String, String>> getGroups() {
        return groups;
    }

    private void send(@Nullable Observable<BaseData<JsonObject>> request, final boolean isList, final ApiCallback<JsonObject> callback) {
        if (request == null) {
            callback.onFailure(-1, "\u670d\u52a1\u5730\u5740\u672a\u914d\u7f6e", null);
            return;
        }
        request.compose(RxTransformers.defaultTransformer()).subscribe(new JsonCallback<JsonObject>() {
            @Override
            public void onSuccess(@Nullable JsonObject custom) {
                if (isList) {
                    JsonArray list = custom != null && custom.has("grouplist") ? custom.getAsJsonArray("grouplist") : new JsonArray();
                    groups = new Gson().fromJson(list, new TypeToken<List<Map<String, String>>>() {
                    }.getType());
                }
                callback.onResponse(custom);
            }

            @Override
            public void onError(int code, @Nullable String message, @Nullable JsonObject info) {
                callback.onFailure(code, message, info);
            }
        });
    }
}
