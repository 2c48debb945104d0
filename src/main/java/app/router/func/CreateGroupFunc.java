/*
 * Route function for /func/createGroup. It first asks the current IM plugin's provider for the
 * login state through Router. On a state of "1", it copies the route's bundle into string
 * parameters and asks the same provider to open its create-group page; otherwise a toast reports
 * that groups cannot be created. Both calls go through ImManager.getPlugin-id lookup, so they
 * target whichever IM plugin is detected at call time.
 */
package app.router.func;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.quaralia.pagerouter.annotation.Func;
import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.core.template.IFunc;
import com.google.gson.JsonObject;

import app.common.AppContext;
import app.common.util.ToastUtil;
import app.net.api.ApiCallback;
import app.router2.Router;
import app.ui.style.ImManager;
import app.ui.style.NavigationHelper;

import java.util.HashMap;
import java.util.Map;

@Func(path = "/func/createGroup")
public class CreateGroupFunc implements IFunc {


    @Override
    public void invoke(@Nullable Object source, @NonNull AbsMate routeMeta, @NonNull Bundle params) {
        // A single entry names the provider method to run.
        final Map<String, String> loginState = new HashMap<>(1);
        loginState.put("method", "getLoginState");
        Application application = AppContext.getApplication();
        Router.getInstance().navigateWithData(application, ImManager.getInstance().getImPlugin(), "provider", "serverOperation", loginState, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject response) {
                // A null response, a missing "state" key or any other value leads to the toast.
                if (response != null && response.has("state") && TextUtils.equals(response.get("state").getAsString(), "1")) {
                    // The context is resolved only after the check passes; an unsupported or
                    // detached source ends the call with no feedback.
                    Context context = NavigationHelper.getContext3(source);
                    if (null == context) {
                        return;
                    }
                    // One extra slot for the "method" entry.
                    Map<String, String> mapParams = new HashMap<>(params.size() + 1);
                    mapParams.put("method", "goCreateGroup");
                    // Null values are skipped and others are stored by toString; a bundle key
                    // named "method" replaces goCreateGroup, since it is written afterwards.
                    for (String key : params.keySet()) {
                        Object obj = params.get(key);
                        if (obj != null) {
                            mapParams.put(key, obj.toString());
                        }
                    }
                    // A null callback means the result of opening the page is not reported back.
                    Router.getInstance().navigateWithData(context, ImManager.getInstance().getImPlugin(), "provider", "openNewPage", mapParams, null);
                } else {
                    ToastUtil.show(AppContext.getApplication().getBaseContext().getString(R.string.main_no_create_group));
                }
            }

            @Override
            public void onFailure(int statusCode, @Nullable String responseString, @Nullable JsonObject errorResponse) {
                // The failure toast shows the raw response text, which may be null.
                ToastUtil.show(responseString);
            }
        });
    }
}
