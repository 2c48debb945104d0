/*
 * Pulls a display message from an error response's JSON.
 */
package app.data;

import android.text.TextUtils;

import com.google.gson.JsonObject;

public class ErrorMessages {

    public static String extractError(JsonObject details) {
        // Returns "" when "error" is absent, JSON null or an empty string.
        if(details.has("error") && !details.get("error").isJsonNull())
        {
            String error = details.get("error").getAsString();
            if(!TextUtils.isEmpty(error))
            {
                return error;
            }
        }
        return "";
    }
    
}
