/*
 * Loads data once and delivers a JSON object through an ApiCallback.
 */
package app.home.contract;

import com.google.gson.JsonObject;

import app.net.api.ApiCallback;

public interface DataLoader {

    void loadData(ApiCallback<JsonObject> callback);

}
