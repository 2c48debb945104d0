/*
 * Serializes any object to a JSON request body with Gson, and sends "{}" for null instead of
 * Gson's "null".
 */
package app.net.api2;

import com.google.gson.Gson;

import okhttp3.RequestBody;

import org.json.JSONObject;

import app.network2.RetrofitProvider;

public class JsonBodyUtil {
    public static <T> RequestBody toRequestBody(T item) throws Throwable {
        String json = item == null ? new JSONObject().toString() : new Gson().toJson(item);
        return RequestBody.create(RetrofitProvider.JSON_TYPE, json);
    }
}
