package com.zallavo.im.json.gson;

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
 * Same reading rules as LongDefault0Adapter, with empty or "null" input giving 0L. Values are
 * written as JSON numbers.
 */
public class LongDefault1Adapter implements JsonSerializer<Long>, JsonDeserializer<Long> {
    public LongDefault1Adapter() {
    }

    public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // If parseLong throws for any reason, getAsLong gets a second chance.
            return json.getAsString().equals("") || json.getAsString().equals("null") ? Long.valueOf(0L) : Long.parseLong(json.getAsString());
        } catch (Exception e) {
            try {
                return json.getAsLong();
            } catch (NumberFormatException ex) {
                // Only NumberFormatException becomes JsonSyntaxException; other failures
                // propagate.
                throw new JsonSyntaxException(ex);
            }
        }
    }

    public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
