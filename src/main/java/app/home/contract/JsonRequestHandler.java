/*
 * Sends a request built from three string parameters and delivers the JSON response through an
 * ApiCallback.
 */
package app.home.contract;

import com.google.gson.JsonObject;

import app.net.api.ApiCallback;

public interface JsonRequestHandler {
    void requestData(String param1, String param2, String param3, ApiCallback<JsonObject> callback);
}
