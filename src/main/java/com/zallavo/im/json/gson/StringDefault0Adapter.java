package com.zallavo.im.json.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Reads any element into a String and never throws. Objects and arrays keep their JSON text, and
 * failures become "".
 */
public class StringDefault0Adapter implements JsonSerializer<String>, JsonDeserializer<String> {
    public StringDefault0Adapter() {
    }

    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // Primitives give their text, e.g. 5 becomes "5". Objects and arrays give serialized
            // JSON, e.g. {"a":1}.
            return !json.isJsonObject() && !json.isJsonArray() ? json.getAsString() : json.toString();
        } catch (Exception e) {
            // Elements with no string form, e.g. JsonNull, end up here as an empty string.
            return "";
        }
    }

    public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
