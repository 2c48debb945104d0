package framework.base.module.feature.custom;

import android.content.Context;

import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;

import java.util.Map;

import app.auth.ServerConfig;
import app.net.api.ApiCallback;
import app.net.api.ApiRequests;
import app.router.Action;
import app.router.ActionProvider2;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The OA custom plugin's provider ("oacustomplugin.oacustomprovider"). createCheckCodeAction asks
 * the platform for a check code bound to a user ("createcheckcode": plainkey, the user's guid, and
 * validityperiod); the answer's "custom" ({"result": code}) goes to the callback.
 */
public class CustomProvider extends ActionProvider2 {

    public interface CheckCodeService {
        @FormUrlEncoded
        @POST("createcheckcode")
        Observable<BaseData<JsonObject>> createCheckCode(@Field("params") String params);
    }

    @Override
    public void registerActions() {
        registerAction("createCheckCodeAction", new Action() {
            @Override
            public void invoke(Context context, Map<String, String> params, ApiCallback<JsonObject> callback) {
                if (!checkNotNull(params, callback)) {
                    return;
                }
                JsonObject body = new JsonObject();
                body.addProperty("validityperiod", params.get("validityperiod"));
                body.addProperty("plainkey", params.get("plainkey"));
                CheckCodeService service = ApiRequests.getLocal(ServerConfig.INSTANCE.getBaseUrl(), CheckCodeService.class);
                if (service == null) {
                    callback.onFailure(-1, "no service for the platform address", null);
                    return;
                }
                service.createCheckCode(body.toString())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(data -> {
                            BaseData.StatusBean status = data.getStatus();
                            int code = status == null ? -1 : status.getCode();
                            if ((code == 1 || code == 200) && data.getCustom() != null) {
                                callback.onResponse(data.getCustom());
                            } else {
                                callback.onFailure(code, status == null ? "" : status.getText(), data.getCustom());
                            }
                        }, e -> callback.onFailure(-1, String.valueOf(e.getMessage()), null));
            }
        });
    }
}
