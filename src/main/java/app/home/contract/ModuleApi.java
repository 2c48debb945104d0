/*
 * Module contract: opening, loading and requesting modules deliver JSON results through
 * ApiCallback, while clearModules runs synchronously with no callback.
 */
package app.home.contract;

import android.content.Context;

import com.google.gson.JsonObject;

import app.net.api.ApiCallback;

public interface ModuleApi {

    void openModule(Context context, ApiCallback<JsonObject> callback);
    void loadModules(ApiCallback<JsonObject> callback);
    void requestModule(String page, String position, String type, ApiCallback<JsonObject> callback);
    void clearModules();
}
