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
 * Reads Long fields leniently: empty text or "null" becomes 0L. Writes values back as JSON
 * strings.
 */
public class LongDefault0Adapter implements JsonSerializer<Long>, JsonDeserializer<Long> {
    public LongDefault0Adapter() {
    }

    public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            String value = json.getAsString();
            // Text that parseLong rejects, e.g. "1.0", is retried through getAsLong below.
            return TextUtils.isEmpty(value) || value.equals("null") ? Long.valueOf(0L) : Long.parseLong(value);
        } catch (Exception e) {
            try {
                return json.getAsLong();
            } catch (NumberFormatException ex) {
                // Only NumberFormatException is wrapped; other exceptions propagate unchanged.
                throw new JsonSyntaxException(ex);
            }
        }
    }

    public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
        // String output, e.g. 123 becomes "123" and null becomes "null", which reads back as 0L.
        return new JsonPrimitive("" + src);
    }
}
