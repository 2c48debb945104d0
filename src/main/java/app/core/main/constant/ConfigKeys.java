package app.core.main.constant;

import app.ui.style.AppConfig2;

/** Keys of the app's settings that the settings pages read and write. */
public final class ConfigKeys {
    private ConfigKeys() {
    }

    // "0" shows the classic message list, "1" the plain one (the key AppConfig2 names)
    public static final String classicStyle = AppConfig2.classicStyle;

    // the address of the page the "custom" entry of the system settings opens
    public static final String CUSTOM_PAGE_URL = "custom-page-url";
}
