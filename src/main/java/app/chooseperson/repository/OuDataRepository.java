package app.chooseperson.repository;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.json.JSONObject;

import java.util.List;

import app.address.api.AddressRequests;
import app.auth.callback.JsonCallback;
import app.auth.network.RxTransformers;
import app.chooseperson.contract.OuDataSource;
import app.net.api.ApiCallback;
import app.provider.ServiceLocator;
import io.reactivex.Observable;

/**
 * The organisation tree of the person chooser, from the platform's address book: a department's
 * child departments ("oulist") and people ("userlist") come as one OUBean. The root is the
 * department list with no parent; type 2 is the signed-in user's own department, type 5 the
 * starred people.
 */
public class OuDataRepository implements OuDataSource {

    public static final int TYPE_MY_DEPT = 2;
    public static final int TYPE_STAR = 5;
    public static final int PAGE_SIZE = 1000;

    public final Gson gson = new Gson();

    @Override
    public void loadOuList(String ouGuid, String displayType, int type, ApiCallback<OUBean> apiCallback) {
        request(AddressRequests.getOuListWithUser(ouGuid == null ? "" : ouGuid), ouGuid, apiCallback);
    }

    @Override
    public void loadRootOu(ApiCallback<OUBean> apiCallback) {
        loadOuList("", "", 1, apiCallback);
    }

    @Override
    public void loadOuByType(int type, String displayType, ApiCallback<OUBean> apiCallback) {
        if (type == TYPE_STAR) {
            request(AddressRequests.getStarUserList("1", String.valueOf(PAGE_SIZE), "1"), "", apiCallback);
        } else if (type == TYPE_MY_DEPT) {
            ICommonInfoProvider provider = ServiceLocator.getService(ICommonInfoProvider.class);
            JSONObject userInfo = provider == null ? null : provider.getUserInfo();
            String ouguid = userInfo == null ? "" : userInfo.optString("ouguid");
            loadOuList(ouguid, displayType, type, apiCallback);
        } else {
            loadRootOu(apiCallback);
        }
    }

    public void request(@Nullable Observable<BaseData<JsonObject>> request, String ouGuid, ApiCallback<OUBean> callback) {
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
                    callback.onResponse(toOuBean(custom, ouGuid));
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

    /** The department of the answer: its child departments and its people, either list may be absent. */
    public OUBean toOuBean(@Nullable JsonObject custom, String ouGuid) {
        OUBean bean = new OUBean();
        bean.ouguid = ouGuid;
        if (custom == null) {
            return bean;
        }
        if (custom.has("oulist") && custom.get("oulist") instanceof JsonArray) {
            List<OUBean> ous = gson.fromJson(custom.getAsJsonArray("oulist"), new TypeToken<List<OUBean>>() {
            }.getType());
            if (ous != null) {
                bean.oulist.addAll(ous);
            }
        }
        if (custom.has("userlist") && custom.get("userlist") instanceof JsonArray) {
            List<UserBean> users = gson.fromJson(custom.getAsJsonArray("userlist"), new TypeToken<List<UserBean>>() {
            }.getType());
            if (users != null) {
                bean.userlist.addAll(users);
            }
        }
        return bean;
    }
}
