package app.attendance;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.quaralia.app.R;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import java.util.HashMap;
import java.util.Map;

import app.base.page.PageControl;
import app.net.api.ApiCallback;
import app.provider.ServiceLocator;
import app.router2.Router;
import framework.core.ui.widget.dialog.DialogUtil;

/**
 * Asks the server for a check code bound to the signed-in user (the OA custom plugin's
 * createCheckCodeAction, as the attendance sign-in asks for it) and shows it in a dialog; a failure
 * shows the server's message.
 */
public class CheckCodeHelper {

    public void requestCheckCode(PageControl pageControl) {
        Map<String, String> params = new HashMap<>();
        params.put("method", "createcheckcode");
        params.put("validityperiod", "1");
        params.put("plainkey", ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("userguid"));
        Router.getInstance().routeByPath(pageControl.getContext(), "oacustomplugin.oacustomprovider.createCheckCodeAction", params, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(@Nullable JsonObject data) {
                String code = data != null && data.has("result") ? data.get("result").getAsString() : "";
                DialogUtil.showMessage(pageControl.getContext(), pageControl.getContext().getString(R.string.about_check_code) + ": " + code);
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject errorBody) {
                pageControl.toast(msg);
            }
        });
    }
}
