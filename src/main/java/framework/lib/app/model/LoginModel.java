package framework.lib.app.model;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import app.auth.remote.AppRemoteService;
import app.home.contract.LoginApi;
import app.home.contract.RequestApi;
import app.lib.home.model.PasswordLoginModel;
import app.net.api.ApiCallback;

/**
 * Model of the account login pages: the password login (RequestApi), and the SMS pages' requests
 * (LoginApi): ask for a code, check a code, log in with a code by login id or by phone, the user
 * info after the login, and the tab list of the signed-in user.
 */
public class LoginModel extends PasswordLoginModel implements RequestApi, LoginApi {

    public LoginModel() {
        super("");
    }

    /**
     * Password login: gets the token for loginId and password, with the page's extra params.
     */
    @Override
    public void requestWithParams(Context context, String loginId, String password, Map<String, String> params, ApiCallback<JsonObject> callback) {
        Map<String, String> data = new HashMap<>();
        if (params != null) {
            data.putAll(params);
        }
        data.put("loginid", loginId == null ? "" : loginId);
        data.put("password", password == null ? "" : password);
        loginWithPassword(context, "password", data, callback);
    }

    /**
     * SMS login by login id: account and the code sent to its phone.
     */
    @Override
    public void login(Context context, String account, String smsCode, ApiCallback<JsonObject> callback) {
        Map<String, String> data = new HashMap<>();
        data.put("loginid", account == null ? "" : account);
        data.put("smscode", smsCode == null ? "" : smsCode);
        loginWithPassword(context, "sms", data, callback);
    }

    /**
     * SMS login by phone number: the phone and the code sent to it.
     */
    @Override
    public void register(Context context, String phone, String smsCode, ApiCallback<JsonObject> callback) {
        Map<String, String> data = new HashMap<>();
        data.put("phone", phone == null ? "" : phone);
        data.put("mobile", phone == null ? "" : phone);
        data.put("smscode", smsCode == null ? "" : smsCode);
        loginWithPassword(context, "sms", data, callback);
    }

    /**
     * The user info once the SMS login has its token.
     */
    @Override
    public void logout(Context context, ApiCallback<JsonObject> callback) {
        fetchUserInfo(context, callback);
    }

    /**
     * Fetches the tab list of the signed-in user and caches it (the key the login pages read).
     */
    @Override
    public void checkLogin(final ApiCallback<JsonObject> callback) {
        loadModules(callback);
    }

    /**
     * Asks for an SMS code, for the account or, when loginId is empty, for the phone.
     */
    @Override
    public void bindAccount(String loginId, String phone, ApiCallback<JsonObject> callback) {
        requestSmsCode(loginId, phone, callback);
    }

    /**
     * Checks the SMS code of the account; the answer's "code" lets the next page set a new password.
     */
    @Override
    public void updatePassword(String loginId, String smsCode, ApiCallback<JsonObject> callback) {
        AppRemoteService service = service();
        JsonObject params = baseParams();
        params.addProperty("loginid", loginId == null ? "" : loginId);
        params.addProperty("smscode", smsCode == null ? "" : smsCode);
        send(service == null ? null : service.verifySms(params.toString()), callback);
    }
}
