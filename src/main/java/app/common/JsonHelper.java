package app.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonParseException;
import com.zallavo.im.ui.verify.net.DeviceToken;
import com.zallavo.im.ui.verify.net.TokenResponse;

/**
 * The app's shared Gson instance (gson, GSON and json are the same one). It reads the device verification's
 * abstract TokenResponse.TokenData as its DeviceToken.
 */
public final class JsonHelper {

    public static final Gson gson = new GsonBuilder().registerTypeAdapter(TokenResponse.TokenData.class,
            (JsonDeserializer<TokenResponse.TokenData>) (json, type, context) -> context.deserialize(json, DeviceToken.class)).create();
    public static final Gson GSON = gson;
    public static final Gson json = gson;

    public static final JsonHelper INSTANCE = new JsonHelper();

    private JsonHelper() {
    }

    /**
     * Returns null for a null or malformed string.
     */
    public <T> T fromJson(String text, Class<T> clazz) {
        if (text == null) {
            return null;
        }
        try {
            return gson.fromJson(text, clazz);
        } catch (JsonParseException e) {
            AuthLogger.errorWithThrowable("JsonHelper fromJson", e);
            return null;
        }
    }
}
