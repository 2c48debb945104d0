/*
 * Loads apply-tip counts by reading a JSON list of tip types from the config store and joining the
 * types into one request string. The result or error of the corner-count call goes to the caller's
 * callback unchanged.
 */
package app.contact.presenter;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.dzt.bean.TipsParamBean;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.net.api.ApiCallback;
import app.core.basic.rx.observer.ResponseObserver;
import app.auth.network.RxTransformers;
import app.db.ConfigStore;
import app.contact.api.ApplyTipsContract;
import app.remote.api.DztApi;

import java.util.ArrayList;

public class ApplyTipsLoader implements ApplyTipsContract {

    @Override
    public void loadApplyTips(final ApiCallback<JsonObject> callback) {
        final String tipJson = ConfigStore.INSTANCE.getConfigValue("tips_apply_dzt");
        // When the config value is empty, the method returns without calling the callback at all.
        if (!TextUtils.isEmpty(tipJson) && DztApi.getCornerCountByType(tipJson) != null) {
            ArrayList<TipsParamBean> typeList = new Gson().fromJson(tipJson, new TypeToken<ArrayList<TipsParamBean>>() {
            }.getType());
            // The same happens when no types parse out of the stored list.
            if (typeList != null && !typeList.isEmpty()) {
                String tipTypes = "";
                // Each type is followed by a semicolon, so types "a" and "b" become "a;b;",
                // trailing separator included.
                for (int i = 0; i < typeList.size(); i++) {
                    tipTypes += typeList.get(i).getType() + ";";
                }
                DztApi.getCornerCountByType(tipTypes)
                        .compose(RxTransformers.defaultTransformer())
                        .subscribe(new ResponseObserver<JsonObject>() {

                            @Override
                            public void handleError(int errorCode, String message, JsonObject errorBody) {
                                // Errors keep their code, message and body when passed to the
                                // caller.
                                callback.onFailure(errorCode, message, errorBody);
                            }

                            @Override
                            public void handleSuccess(@Nullable JsonObject jsonObject) {
                                callback.onResponse(jsonObject);
                            }
                        });
            }
        }

    }
}
