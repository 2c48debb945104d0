/*
 * User info contract: loadUserInfo and refreshToken fetch JSON through ApiCallback, while the ID,
 * avatar, name, orgs, login state and a user info map are read synchronously. UserRepository
 * extends this contract.
 */
package app.home.contract;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import app.net.api.ApiCallback;

public interface UserInfoProvider {

    String getUserId();

    String getAvatarUrl();

    void loadUserInfo(ApiCallback<JsonObject> callback);

    void clearCache();

    String getUserName();

    List<Map<String, String>> getUserOrgs();

    void refreshToken(ApiCallback<JsonObject> callback);

    boolean isLoggedIn();

    Map<String, String> getUserInfo();
}
