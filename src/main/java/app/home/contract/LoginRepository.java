/*
 * Login state contract that combines asynchronous phone binding, password login, session check and
 * session refresh, reported through ApiCallback, with synchronous local logout, clearing and token
 * lookup. loginWithPassword also carries an extra map of string parameters.
 */
package app.home.contract;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.Map;

import app.net.api.ApiCallback;

public interface LoginRepository {

    void bindPhone(Context context, String phone, String code, String extra, ApiCallback callback);

    void logoutLocal();

    void clearLoginInfo();

    void loginWithPassword(Context context, String username, String password, Map<String, String> params, ApiCallback<JsonObject> callback);

    String getToken();

    void checkSession(Context context, ApiCallback<JsonObject> callback);

    void refreshSession(ApiCallback<JsonObject> callback);
}
