/*
 * Authorization contract: loadAuth and requestAuth deliver JSON results asynchronously through
 * ApiCallback, while getAuthList, getAuthUrl and isAuthorized answer synchronously.
 */
package app.home.contract;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import app.net.api.ApiCallback;

public interface AuthApi2 {

    void loadAuth(ApiCallback<JsonObject> callback);

    List<Map<String, String>> getAuthList();

    String getAuthUrl();

    boolean isAuthorized();

    void checkAuth(ApiCallback<Void> callback);

    void requestAuth(String name, ApiCallback<JsonObject> callback);
}
