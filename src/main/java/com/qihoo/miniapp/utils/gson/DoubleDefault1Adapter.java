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
 * Reads a double field leniently: an empty string or "null" from the server reads as 0, and any other
 * value that is not a number fails as a parse error.
 */
public class DoubleDefault1Adapter implements JsonSerializer<Double>, JsonDeserializer<Double> {

    @Override
    public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        try {
            if (json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()) {
                String s = json.getAsString().trim();
                if (s.isEmpty() || "null".equalsIgnoreCase(s)) {
                    return (double) 0;
                }
            }
            return json.getAsDouble();
        } catch (NumberFormatException e) {
            throw new JsonParseException(e);
        }
    }

    @Override
    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
        return new JsonPrimitive(src);
    }
}
