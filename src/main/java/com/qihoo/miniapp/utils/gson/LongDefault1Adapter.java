package com.qihoo.miniapp.utils.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Reads a long field leniently: an empty string or "null" from the server reads as 0, and any other
 * value that is not a number fails as a parse error.
 */
public class LongDefault1Adapter implements JsonSerializer<Long>, JsonDeserializer<Long> {

    @Override
    public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        try {
            if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()) {
                String s = json.getAsString().trim();
                if (s.isEmpty() || "null".equalsIgnoreCase(s)) {
                    return (long) 0;
                }
            }
            return json.getAsLong();
        } catch (NumberFormatException e) {
            throw new JsonParseException(e);
        }
    }

    @Override
    public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
