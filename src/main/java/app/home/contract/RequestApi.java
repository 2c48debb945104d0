/*
 * Sends a request given a URL, a method string and string parameters, and returns JSON through
 * ApiCallback.
 */
package app.home.contract;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.Map;

import app.net.api.ApiCallback;

public interface RequestApi {
    void requestWithParams(Context context, String url, String method, Map<String, String> params, ApiCallback<JsonObject> callback);
}
