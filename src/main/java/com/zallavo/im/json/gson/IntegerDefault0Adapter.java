package com.zallavo.im.json.gson;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * Reads Integer fields leniently: empty text or "null" becomes 0. Writes values back as JSON
 * strings.
 */
public class IntegerDefault0Adapter implements JsonSerializer<Integer>, JsonDeserializer<Integer> {
    public IntegerDefault0Adapter() {
    }

    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            String value = json.getAsString();
            // TextUtils.isEmpty also treats a null string as empty. Text that parseInt rejects,
            // e.g. "1.0" or an out-of-range value, goes to the fallback.
            return TextUtils.isEmpty(value) || value.equals("null") ? Integer.valueOf(0) : Integer.parseInt(value);
        } catch (Exception e) {
            try {
                return json.getAsInt();
            } catch (NumberFormatException ex) {
                // Only NumberFormatException is wrapped; other exceptions from getAsInt propagate.
                throw new JsonSyntaxException(ex);
            }
        }
    }

    public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
        // String output, e.g. 42 becomes "42" and null becomes "null", which deserializes back to
        // 0.
        return new JsonPrimitive("" + src);
    }
}
