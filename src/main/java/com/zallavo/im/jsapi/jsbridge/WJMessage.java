package com.zallavo.im.jsapi.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message of the bridge queue. A call carries handlerName, data and, when it wants an answer,
 * callbackId; an answer carries responseId (the callbackId it answers) and responseData.
 */
public class WJMessage {

    public static final String CALLBACK_ID = "callbackId";
    public static final String RESPONSE_ID = "responseId";
    public static final String RESPONSE_DATA = "responseData";
    public static final String DATA = "data";
    public static final String HANDLER_NAME = "handlerName";

    public String callbackId;
    public String responseId;
    public String responseData;
    public String data;
    public String handlerName;

    public JSONObject toJsonObject() {
        JSONObject object = new JSONObject();
        try {
            object.put(CALLBACK_ID, callbackId);
            object.put(RESPONSE_ID, responseId);
            object.put(RESPONSE_DATA, responseData);
            object.put(DATA, data);
            object.put(HANDLER_NAME, handlerName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public String toJson() {
        return toJsonObject().toString();
    }

    /**
     * Reads one message; data and responseData that the page sent as objects are kept as their
     * JSON text, since handlers parse the string themselves.
     */
    public static WJMessage toObject(JSONObject object) {
        WJMessage message = new WJMessage();
        message.callbackId = optString(object, CALLBACK_ID);
        message.responseId = optString(object, RESPONSE_ID);
        message.responseData = optString(object, RESPONSE_DATA);
        message.data = optString(object, DATA);
        message.handlerName = optString(object, HANDLER_NAME);
        return message;
    }

    public static WJMessage toObject(String json) {
        try {
            return toObject(new JSONObject(json));
        } catch (JSONException e) {
            e.printStackTrace();
            return new WJMessage();
        }
    }

    /**
     * Reads a queue: a JSON array of messages, or a single message object.
     */
    public static List<WJMessage> toArrayList(String json) {
        List<WJMessage> list = new ArrayList<>();
        if (json == null) {
            return list;
        }
        String text = json.trim();
        try {
            if (text.startsWith("{")) {
                list.add(toObject(new JSONObject(text)));
            } else {
                JSONArray array = new JSONArray(text);
                for (int i = 0; i < array.length(); i++) {
                    Object item = array.get(i);
                    if (item instanceof JSONObject) {
                        list.add(toObject((JSONObject) item));
                    } else if (item instanceof String) {
                        list.add(toObject((String) item));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static String optString(JSONObject object, String key) {
        if (!object.has(key) || object.isNull(key)) {
            return null;
        }
        Object value = object.opt(key);
        return value == null ? null : value.toString();
    }
}
