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
 * Reads Double fields leniently: an empty string or the text "null" becomes 0.0. Writes every
 * value back as a JSON string rather than a number.
 */
public class DoubleDefault0Adapter implements JsonSerializer<Double>, JsonDeserializer<Double> {
    public DoubleDefault0Adapter() {
    }

    public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            // Any failure here, such as non-numeric text or an element with no string form, falls
            // through to getAsDouble below.
            return json.getAsString().equals("") || json.getAsString().equals("null") ? Double.valueOf(0.0D) : Double.parseDouble(json.getAsString());
        } catch (Exception e) {
            try {
                return json.getAsDouble();
            } catch (NumberFormatException ex) {
                // Only NumberFormatException is wrapped; other failures from getAsDouble propagate
                // unchanged.
                throw new JsonSyntaxException(ex);
            }
        }
    }

    public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
        // Emits a string, e.g. 1.5 becomes "1.5" and null becomes "null", which deserialize maps
        // back to 0.0.
        return new JsonPrimitive("" + src);
    }
}
