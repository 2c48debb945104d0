package lib.common.app.view.main.contact.book.commoncontact;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quaralia.app.v820.main.contact.bean.UsualFixBean;
import com.quaralia.core.rxjava.bean.BaseData;

import java.util.ArrayList;
import java.util.List;

import app.address.api.AddressRequests;
import app.auth.callback.JsonCallback;
import app.auth.network.RxTransformers;
import app.net.api.ApiCallback;
import io.reactivex.Observable;

/**
 * The common contacts (the user's starred colleagues, which the detail page stars and unstars)
 * page by page, from the address book's star list. The list page counts its pages from 0, the
 * service from 1.
 */
public class ContactListModel {

    private List<UsualFixBean> contacts = new ArrayList<>();

    public void requestContacts(String page, String pageSize, final ApiCallback<JsonObject> callback) {
        int index = page.isEmpty() ? 0 : Integer.parseInt(page);
        Observable<BaseData<JsonObject>> request = AddressRequests.getStarUserList(String.valueOf(index + 1), pageSize, "1");
        if (request == null) {
            callback.onFailure(-1, "\u670d\u52a1\u5730\u5740\u672a\u914d\u7f6e", null);
            return;
        }
        request.compose(RxTransformers.defaultTransformer()).subscribe(new JsonCallback<JsonObject>() {
            @Override
            public void onSuccess(@Nullable JsonObject custom) {
                JsonArray list = custom != null && custom.has("userlist") ? custom.getAsJsonArray("userlist") : new JsonArray();
                contacts = new Gson().fromJson(list, new TypeToken<List<UsualFixBean>>() {
                }.getType());
                callback.onResponse(custom);
            }

            @Override
            public void onError(int code, @Nullable String message, @Nullable JsonObject info) {
                callback.onFailure(code, message, info);
            }
        });
    }

    /** The contacts of the page last received. */
    public List<UsualFixBean> getContacts() {
        return contacts;
    }
}
