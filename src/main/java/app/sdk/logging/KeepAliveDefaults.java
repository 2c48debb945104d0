package app.sdk.logging;

/**
 * Keep-alive settings of the IM connection in milliseconds: tight while the app is in the foreground,
 * relaxed in the background to save battery.
 */
public final class KeepAliveDefaults {

    public static final int FRONT_KEEPALIVE_INTERVAL_MS = 30 * 1000;
    public static final int FRONT_KEEPALIVE_TIMEOUT_MS = 10 * 1000;
    public static final int FRONT_RECONNECT_INTERVAL_MS = 3 * 1000;
    public static final int FRONT_RESPONSE_TIMEOUT_MS = 15 * 1000;

    public static final int BACK_KEEPALIVE_INTERVAL_MS = 270 * 1000;
    public static final int BACK_KEEPALIVE_TIMEOUT_MS = 20 * 1000;
    public static final int BACK_RECONNECT_INTERVAL_MS = 10 * 1000;
    public static final int BACK_RESPONSE_TIMEOUT_MS = 30 * 1000;

    private KeepAliveDefaults() {
    }
}
