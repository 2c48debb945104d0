package app.lib.home.startup.config;

import com.google.gson.JsonObject;

/**
 * The app's start parameters as the platform last sent them, and the page waiting for them: a
 * page that shows before they arrive sets a listener, and clears it when it no longer waits.
 */
public final class StartupConfig {

    public static final StartupConfig instance = new StartupConfig();

    /** Told when new start parameters arrive. */
    public interface Listener {
        void onStartupConfig(JsonObject params);
    }

    private Listener listener;
    private JsonObject params;

    private StartupConfig() {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public JsonObject getParams() {
        return params;
    }

    /** Keeps the new start parameters and tells the waiting page. */
    public void update(JsonObject params) {
        this.params = params;
        if (listener != null) {
            listener.onStartupConfig(params);
        }
    }
}
