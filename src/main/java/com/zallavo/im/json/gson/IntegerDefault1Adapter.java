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
 * Same reading rules as IntegerDefault0Adapter, with empty or "null" input giving 0. Values are
 * written as JSON numbers.
 */
public class IntegerDefault1Adapter implements JsonSerializer<Integer>, JsonDeserializer<Integer> {
    public IntegerDefault1Adapter() {
    }

    public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // getAsString is called up to three times. If parseInt throws, getAsInt gets a second
            // try.
            return json.getAsString().equals("") || json.getAsString().equals("null") ? Integer.valueOf(0) : Integer.parseInt(json.getAsString());
        } catch (Exception e) {
            try {
                return json.getAsInt();
            } catch (NumberFormatException ex) {
                // Only NumberFormatException becomes JsonSyntaxException; other failures
                // propagate.
                throw new JsonSyntaxException(ex);
            }
        }
    }

    public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
        // Numeric output, e.g. 42 is written as 42 and not as "42".
        return new JsonPrimitive(src);
    }
}
