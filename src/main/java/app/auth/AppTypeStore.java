/*
 * Stores an app type flag under the key wpl_key_app_type in AppConfig2, and isWplApp reports true
 * only when the stored value equals "1".
 */
package app.auth;

import app.ui.style.AppConfig2;

import org.jetbrains.annotations.NotNull;

public final class AppTypeStore {
    @NotNull
    public static final AppTypeStore INSTANCE = new AppTypeStore();

    private AppTypeStore() {
    }

    public final boolean isWplApp() {
        return "1".equals(AppConfig2.INSTANCE.get("wpl_key_app_type"));
    }

    public final void setAppType(@NotNull String type) {
        AppConfig2.INSTANCE.put("wpl_key_app_type", type);
    }
}
