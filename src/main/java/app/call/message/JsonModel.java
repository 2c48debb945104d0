/*
 * Base for JSON-backed models: parseJson builds a JSONObject and hands it to readJson, which
 * subclasses override; JSON errors are printed and yield false.
 */
package app.call.message;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonModel {
    public void readJson(JSONObject json) throws JSONException {
    }

    public boolean parseJson(String json) {
        try {
            readJson(new JSONObject(json));
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
