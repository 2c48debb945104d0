/*
 * Parses a JSON object with an integer "event" and a string "datas" into public fields.
 */
package com.zallavo.sdk.wrapper.function.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonEventInfo {

    public int event;
    public String datas;

    public boolean fromJson(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            paserJson(jsonObject);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            // If only "datas" is missing, event has already been overwritten when false is
            // returned.
            return false;
        }
    }

    public String getDatas() {
        return datas;
    }

    public int getEvent() {
        return event;
    }

    public void paserJson(JSONObject object) throws JSONException {
        event = object.getInt("event");
        datas = object.getString("datas");
    }


}
