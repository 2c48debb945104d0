/*
 * Receives one request's outcome: the response, or a code, message and error JSON.
 */
package app.api2;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

public interface ApiCallback<T> {
    
    void onResponse(T response);
    void onFailure(int code, @Nullable String msg, @Nullable JsonObject errorDetails);
}
