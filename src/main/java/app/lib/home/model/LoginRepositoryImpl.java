package app.lib.home.model;

import android.content.Context;

import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;

import java.util.HashMap;
import java.util.Map;

import app.auth.remote.DeviceInfoApi;
import app.common.AppContext;
import app.home.contract.LoginRepository;
import app.net.api.ApiCallback;
import app.router2.Router;
import io.reactivex.Observable;

/**
 * Model of the main login page (LoginPresenter): the password token through the sso provider (as
 * the password page's {@link PasswordLoginModel}), the signed-in user's info as the session check,
 * the token refresh, and the account check of the device after sign-in (its answer's "code" tells
 * the page where to go on). Logging out locally drops the stored token.
 */
public class LoginRepositoryImpl extends PasswordLoginModel implements LoginRepository {

    /**
     * Checks the signed-in account on this device (frame "checkuser"); the page reads the
     * answer's "code". The login id and user guid go with the request only as the account's
     * stored info, which the check reads itself.
     */
    @Override
    public void bindPhone(Context context, String loginId, String userGuid, String displayName, ApiCallback callback) {
        Observable<BaseData<JsonObject>> request = DeviceInfoApi.checkUser(displayName);
        send(request, callback);
    }

    @Override
    public void logoutLocal() {
        commonInfoProvider.clearToken();
        commonInfoProvider.setLoginState(false);
    }

    @Override
    public void clearLoginInfo() {
        logoutLocal();
        commonInfoProvider.setUserInfo("{}");
    }

    @Override
    public void loginWithPassword(Context context, String username, String password, Map<String, String> params, ApiCallback<JsonObject> callback) {
        Map<String, String> data = params == null ? new HashMap<>() : new HashMap<>(params);
        data.put("loginid", username == null ? "" : username);
        data.put("password", password == null ? "" : password);
        loginWithPassword(context, "password", data, callback);
    }

    /**
     * The account that signed in last (the page shows it in the user name field), empty when none.
     */
    @Override
    public String getToken() {
        return commonInfoProvider.getUserInfo().optString("loginid");
    }

    @Override
    public void checkSession(Context context, ApiCallback<JsonObject> callback) {
        fetchUserInfo(context, callback);
    }

    @Override
    public void refreshSession(ApiCallback<JsonObject> callback) {
        Map<String, String> data = new HashMap<>();
        data.put("method", "refreshToken");
        Router.getInstance().routeByPath(AppContext.getContext(), "sso.provider.serverOperation", data, callback);
    }
}
