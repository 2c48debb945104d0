package app.data;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Encodes a parameter string for the key service: its UTF-8 bytes in Base64, on one line. */
public class DataEncoder {
    public static String encode(String data) {
        if (data == null) {
            return null;
        }
        return Base64.encodeToString(data.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
