package app.net.api;

import com.google.gson.JsonObject;

/**
 * Holds the outcome of one callback-based request so a blocking step can read it afterwards:
 * the data on success, or the code, message and error body on failure. It counts as a success
 * once data is set and no error followed.
 */
public class Result2<T> {
    public T data;
    public int code;
    public String message;
    public JsonObject error;
    private boolean success;

    public void setData(T data) {
        this.data = data;
        this.success = true;
    }

    public void setError(int code, String message, JsonObject error) {
        this.code = code;
        this.message = message;
        this.error = error;
        this.success = false;
    }

    public boolean isSuccess() {
        return success;
    }
}
