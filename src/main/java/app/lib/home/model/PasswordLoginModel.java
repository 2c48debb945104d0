package app.lib.home.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.auth.ServerConfig;
import app.auth.network.RxTransformers;
import app.auth.remote.AppRemoteService;
import app.auth2.callback.ApiResultCallback;
import app.common.PreferenceStore;
import app.home.contract.ModuleApi;
import app.net.api.ApiCallback;
import app.net.api.ApiRequests;
import app.provider.ServiceLocator;
import app.router2.Router;
import io.reactivex.Observable;

/**
 * Model of the password login page: the account's login ways (mobilelogin/checkloginid), the SMS
 * code (mobilelogin/getsmscode), and the token requests (password or face), which go through the
 * sso provider like the token refresh and cancel of the rest of the app. As the new-device code
 * page's model (ModuleApi) it trusts the device by the old device's code, holds the token that
 * answers until the page has saved it, then fetches the user info and the tab list.
 */
public class PasswordLoginModel implements ModuleApi {

    private static final String SSO_SERVER_OPERATION = "sso.provider.serverOperation";

    protected final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
    private final String loginId;
    private JsonObject deviceToken;

    public PasswordLoginModel() {
        this("");
    }

    public PasswordLoginModel(String loginId) {
        this.loginId = loginId == null ? "" : loginId;
    }

    protected AppRemoteService service() {
        return ApiRequests.getLocal(ServerConfig.INSTANCE.getBaseUrl(), AppRemoteService.class);
    }

    protected JsonObject baseParams() {
        JsonObject params = new JsonObject();
        params.addProperty("appguid", commonInfoProvider.getAppKey());
        return params;
    }

    /**
     * Sends a request and hands its custom part on; a service that could not be created fails at once.
     */
    protected void send(Observable<BaseData<JsonObject>> request, final ApiCallback<JsonObject> callback) {
        if (request == null) {
            callback.onFailure(-1, null, null);
            return;
        }
        request.compose(RxTransformers.defaultTransformer())
                .subscribe(new ApiResultCallback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        callback.onResponse(data);
                    }

                    @Override
                    public void onFailure(int code, String message, JsonObject data) {
                        callback.onFailure(code, message, data);
                    }
                });
    }

    /**
     * local true answers with the stored user info of this account (null when another account or
     * none is stored); local false asks the server for the account's login ways.
     */
    public void getUserInfo(boolean local, ApiCallback<JsonObject> callback) {
        if (local) {
            JSONObject userInfo = commonInfoProvider.getUserInfo();
            if (userInfo == null || userInfo.length() == 0
                    || (!TextUtils.isEmpty(loginId) && !TextUtils.equals(loginId, userInfo.optString("loginid")))) {
                callback.onResponse(null);
            } else {
                callback.onResponse(new JsonParser().parse(userInfo.toString()).getAsJsonObject());
            }
            return;
        }
        AppRemoteService service = service();
        JsonObject params = baseParams();
        params.addProperty("loginid", loginId);
        send(service == null ? null : service.checkLoginId(params.toString()), callback);
    }

    /**
     * Asks for an SMS code for the account, or for the phone when one is given.
     */
    public void requestSmsCode(String loginId, String phone, ApiCallback<JsonObject> callback) {
        AppRemoteService service = service();
        JsonObject params = baseParams();
        params.addProperty("loginid", loginId == null ? "" : loginId);
        params.addProperty("phone", phone == null ? "" : phone);
        send(service == null ? null : service.getSmsCode(params.toString()), callback);
    }

    /**
     * Gets the token of the given login type ("password", "sms" ...) with the page's params.
     */
    public void loginWithPassword(Context context, String type, Map<String, String> params, ApiCallback<JsonObject> callback) {
        Map<String, String> data = new HashMap<>(params);
        data.put("method", "getToken");
        data.put("logintype", type);
        if (!data.containsKey("loginid")) {
            data.put("loginid", loginId);
        }
        Router.getInstance().routeByPath(context, SSO_SERVER_OPERATION, data, callback);
    }

    public void requestFaceFeature(Context context, ApiCallback<JsonObject> callback) {
        Map<String, String> data = new HashMap<>();
        data.put("method", "getFaceFeature");
        data.put("loginid", loginId);
        Router.getInstance().routeByPath(context, "arcface.provider.operation", data, callback);
    }

    public void loginByFace(Context context, String faceFeature, ApiCallback<JsonObject> callback) {
        Map<String, String> data = new HashMap<>();
        data.put("loginid", loginId);
        data.put("facefeature", faceFeature);
        loginWithPassword(context, "face", data, callback);
    }

    /**
     * The signed-in user's info, from the contact plugin (as the rest of the app asks for it).
     */
    public void fetchUserInfo(Context context, ApiCallback<JsonObject> callback) {
        Map<String, String> data = new HashMap<>();
        data.put("method", "getuserinfo");
        data.put("photourl_optimize", "1");
        Router.getInstance().routeByPath(context, "contact.provider.serverOperation", data, callback);
    }

    /**
     * The user info once the device is trusted and its token saved.
     */
    @Override
    public void openModule(Context context, ApiCallback<JsonObject> callback) {
        fetchUserInfo(context, callback);
    }

    /**
     * Fetches the tab list of the signed-in user and caches it under "tab_list_" + the loginid of the
     * stored user info, the key the login pages read (the login flag is set only after this).
     */
    @Override
    public void loadModules(final ApiCallback<JsonObject> callback) {
        AppRemoteService service = service();
        send(service == null ? null : service.getTabList(baseParams().toString()), new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                JsonArray tabs = data != null && data.has("tablist") && data.get("tablist").isJsonArray()
                        ? data.getAsJsonArray("tablist") : null;
                if (tabs != null) {
                    PreferenceStore.instance.putString("tab_list_" + commonInfoProvider.getUserInfo().optString("loginid"), tabs.toString());
                }
                callback.onResponse(data);
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                callback.onFailure(code, message, data);
            }
        });
    }

    /**
     * Trusts this device for the account by the code that a trusted device shows; the answer is the
     * token of the login, held until {@link #clearModules()}.
     *
     * @param loginId  the account
     * @param password the account's password, SM2-encrypted
     * @param code     the old device's code
     */
    @Override
    public void requestModule(String loginId, String password, String code, final ApiCallback<JsonObject> callback) {
        AppRemoteService service = service();
        JsonObject params = baseParams();
        params.addProperty("loginid", loginId == null ? "" : loginId);
        params.addProperty("password", password == null ? "" : password);
        params.addProperty("code", code == null ? "" : code);
        send(service == null ? null : service.addReliableByDeviceCode(params.toString()), new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                deviceToken = data;
                callback.onResponse(data);
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                callback.onFailure(code, message, data);
            }
        });
    }

    /**
     * Drops the token of the device check once the page has saved it.
     */
    @Override
    public void clearModules() {
        deviceToken = null;
    }
}
