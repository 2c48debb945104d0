/*
 * Account operations contract covering login, logout, register, login check, account binding and
 * password update, each delivering a JSON result through ApiCallback. login, logout and register
 * also take an Android Context, so they need a caller that holds one.
 */
package app.home.contract;

import android.content.Context;

import com.google.gson.JsonObject;

import app.net.api.ApiCallback;

public interface LoginApi {

    void login(Context context, String account, String phone, ApiCallback<JsonObject> callback);

    void logout(Context context, ApiCallback<JsonObject> callback);

    void checkLogin(ApiCallback<JsonObject> callback);

    void register(Context context, String account, String password, ApiCallback<JsonObject> callback);

    void bindAccount(String token, String refreshToken, ApiCallback<JsonObject> callback);

    void updatePassword(String oldPassword, String newPassword, ApiCallback<JsonObject> callback);

}
