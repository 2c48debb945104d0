package app.common;

import com.google.gson.Gson;

/** The app's shared Gson, under the name these callers use (the same object as JsonHelper.gson). */
public class JsonUtil {
    public static final Gson gson = JsonHelper.gson;
}
