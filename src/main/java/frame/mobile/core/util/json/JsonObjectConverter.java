package frame.mobile.core.util.json;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversions between Gson trees, org.json objects and beans, used by the request layer
 * (SimpleRequest) and the H5 bridge APIs.
 */
public final class JsonObjectConverter {

    private static final Gson GSON = new Gson();

    private JsonObjectConverter() {
    }

    /**
     * Each element of a Gson array becomes a bean of the given class.
     */
    public static <T> List<T> toList(JsonArray array, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (JsonElement element : array) {
            list.add(GSON.fromJson(element, cls));
        }
        return list;
    }

    /**
     * The message of a failed platform answer: error_description, else error, else the text of
     * {"status":{"code","text"}}; null when the body says nothing.
     */
    public static String getErrorMessage(JsonObject json) {
        if (json == null) {
            return null;
        }
        String message = optString(json, "error_description");
        if (TextUtils.isEmpty(message)) {
            message = optString(json, "error");
        }
        if (TextUtils.isEmpty(message) && json.has("status") && json.get("status").isJsonObject()) {
            message = optString(json.getAsJsonObject("status"), "text");
        }
        return TextUtils.isEmpty(message) ? null : message;
    }

    /**
     * The value under key as text: a primitive as it is, an object or array as its JSON; null when
     * absent.
     */
    public static String parseJsonObject(JsonObject json, String key) {
        if (json == null || !json.has(key) || json.get(key).isJsonNull()) {
            return null;
        }
        JsonElement element = json.get(key);
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    /**
     * The strings of a JSON array; the given default when there is no array.
     */
    public static String[] toStringArray(JSONArray array, String[] defaultValue) {
        if (array == null) {
            return defaultValue;
        }
        String[] result = new String[array.length()];
        for (int i = 0; i < array.length(); i++) {
            result[i] = array.optString(i);
        }
        return result;
    }

    /**
     * A Gson object as an org.json object (an empty one for null).
     */
    public static JSONObject toJSONObject(JsonObject json) {
        if (json == null) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    public static JSONObject toJsonObject(JsonObject json) {
        return toJSONObject(json);
    }

    private static String optString(JsonObject json, String key) {
        JsonElement element = json.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}
