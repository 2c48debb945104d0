package framework.platform.app.module.main.contact.detail;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quaralia.app.v820.main.contact.bean.ContactPeopleDetailBean;
import com.quaralia.core.rxjava.bean.BaseData;

import app.address.api.AddressRequests;
import app.auth.callback.JsonCallback;
import app.auth.network.RxTransformers;
import app.net.api.ApiCallback;
import io.reactivex.Observable;

/**
 * A person's detail in a dimension (by userguid, else sequenceid) from the address book service:
 * contact fields, work entries and the viewer's groups that hold the person. The last detail
 * received stays readable through getPersonDetail.
 */
public class PersonDetailModel {

    private ContactPeopleDetailBean personDetail = new ContactPeopleDetailBean();

    public void requestPersonDetail(String userguid, String seqid, String dimensionguid, final ApiCallback<JsonObject> callback) {
        Observable<BaseData<JsonObject>> request = AddressRequests.fetchUserDetailByDimension(dimensionguid == null ? "" : dimensionguid, userguid, seqid, "");
        if (request == null) {
            callback.onFailure(-1, "\u670d\u52a1\u5730\u5740\u672a\u914d\u7f6e", null);
            return;
        }
        request.compose(RxTransformers.defaultTransformer()).subscribe(new JsonCallback<JsonObject>() {
            @Override
            public void onSuccess(@Nullable JsonObject custom) {
                if (custom != null) {
                    personDetail = new Gson().fromJson(custom, ContactPeopleDetailBean.class);
                }
                callback.onResponse(custom);
            }

            @Override
            public void onError(int code, @Nullable String message, @Nullable JsonObject info) {
                callback.onFailure(code, message, info);
            }
        });
    }

    public ContactPeopleDetailBean getPersonDetail() {
        return personDetail;
    }
}
