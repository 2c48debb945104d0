package app.base.keys;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Builds the per-user keys of stored settings from a login id. The id is Base64-encoded, so a
 * key never holds the login id in plain text and ids with any characters give valid keys.
 */
public final class IdEncoder {

    public static final String COMING_CALL_SUFFIX = "_coming_call";
    public static final String PHONE_SERVICE_SUFFIX = "_phone_service";

    private IdEncoder() {
    }

    /**
     * The key of the user's own settings entry; an empty or null id gives an empty key.
     */
    public static String encode(String loginId) {
        if (TextUtils.isEmpty(loginId)) {
            return "";
        }
        return Base64.encodeToString(loginId.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * "1" under this key turns the incoming-call caller display on for the user.
     */
    public static String comingCallKey(String loginId) {
        return encode(loginId) + COMING_CALL_SUFFIX;
    }

    /**
     * "1" under this key keeps the phone-state service running with its notification.
     */
    public static String phoneServiceKey(String loginId) {
        return encode(loginId) + PHONE_SERVICE_SUFFIX;
    }

    public static String getAppComingFlag(String loginId) {
        return comingCallKey(loginId);
    }

    public static String getAppSyncFlag(String loginId) {
        return phoneServiceKey(loginId);
    }

    public static String loginFlagKey(String loginId) {
        return comingCallKey(loginId);
    }

    public static String firstOpenFlagKey(String loginId) {
        return phoneServiceKey(loginId);
    }
}
