package app.net.config;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.provider.ServiceLocator;

/**
 * The platform's start parameters (the app parameters fetched at launch), by name; "" when unset.
 */
public final class AppConfigEx {

    public static final AppConfigEx INSTANCE = new AppConfigEx();

    private AppConfigEx() {
    }

    public String getString(String key) {
        String value = ServiceLocator.getService(ICommonInfoProvider.class).getAppStringValue(key);
        return value == null ? "" : value;
    }
}
