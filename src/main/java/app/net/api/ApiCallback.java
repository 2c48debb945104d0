/*
 * Receives either a result or a failure code, message and JSON error body.
 */
package app.net.api;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;

public interface ApiCallback<T> {
    void onResponse(@Nullable T t);

    void onFailure(int code, @Nullable String msg, @Nullable JsonObject errorBody);
}
