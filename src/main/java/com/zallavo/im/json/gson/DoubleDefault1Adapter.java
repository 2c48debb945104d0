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
 * Same reading rules as DoubleDefault0Adapter, so empty or "null" input yields 0.0. It writes
 * values as JSON numbers instead of strings.
 */
public class DoubleDefault1Adapter implements JsonSerializer<Double>, JsonDeserializer<Double> {
    public DoubleDefault1Adapter() {
    }

    public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // Parse failures fall back to getAsDouble, which gets a second chance at the element.
            return json.getAsString().equals("") || json.getAsString().equals("null") ? Double.valueOf(0.0D) : Double.parseDouble(json.getAsString());
        } catch (Exception e) {
            try {
                return json.getAsDouble();
            } catch (NumberFormatException ex) {
                // Only NumberFormatException becomes JsonSyntaxException; any other exception
                // escapes as thrown.
                throw new JsonSyntaxException(ex);
            }
        }
    }

    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
        // Numeric output, e.g. 2.0 is written as 2.0 and not as "2.0".
        return new JsonPrimitive(src);
    }
}
