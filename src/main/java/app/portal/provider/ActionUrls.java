/*
 * Holds the two workbench page templates and a shared default text color. The transfer template is
 * filled with an app id by String.format, and both pages pass through AuthService.preProcessUrl
 * before use. The URL fields are public and not final, so every getter returns whatever value they
 * hold at call time. The companion, Companion and INSTANCE fields all point to one object, and the
 * static getters return the same values as its getters.
 */
package app.portal.provider;

import android.graphics.Color;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import org.jetbrains.annotations.NotNull;

import app.helper.ColorUtils;

public final class ActionUrls {

    public static final int DETAULT_TEXT_COLOR;

    @NotNull
    public static String COMMON_APP_SETTING = "<web_fed>/fed/app-web-workbench/1.0.0/?set=true&navBgColor=FFF6F6F6&navShareHide=true";
    @NotNull
    public static String TRANSFER_FROM_COMMON_APP = "<web_fed>/fed/app-web-workbench/transfer.html?appId=%s&navShareHide=true";

    static {
        // Parsed once when the class loads, with Color.TRANSPARENT as the second argument to
        // ColorUtils. The companion's parseColor then uses this result as its own fallback.
        DETAULT_TEXT_COLOR = ColorUtils.parseColor("#32373C", Color.TRANSPARENT);
    }

    public static final class Companion {
        public Companion() {
        }

        @NotNull
        public final String getTransferUrlTemplate() {
            return TRANSFER_FROM_COMMON_APP;
        }

        @NotNull
        public final String buildTransferUrl(@NotNull String appId) {
            // The app id replaces the template's single %s, so appId "42" gives the query
            // appId=42&navShareHide=true. The formatted string, not the template, is what
            // preProcessUrl receives.
            String format = String.format(getTransferUrlTemplate(), appId);
            return KKClient.getService(AuthService.class).preProcessUrl(format);
        }

        /** An app tile's page: the workbench's transfer page of the app id. */
        @NotNull
        public final String buildAppUrl(@NotNull String appId) {
            return buildTransferUrl(appId);
        }

        /** The page of a head event with no app (the common-app card's "more"): the common-app settings. */
        @NotNull
        public final String buildDefaultUrl() {
            return getAppSettingUrl();
        }

        @NotNull
        public final String getAppSettingUrlTemplate() {
            return COMMON_APP_SETTING;
        }

        @NotNull
        public final String getAppSettingUrl() {
            // The settings template has no placeholder to fill, so it goes straight to
            // preProcessUrl.
            return KKClient.getService(AuthService.class).preProcessUrl(getAppSettingUrlTemplate());
        }

        public final int getDefaultTextColor() {
            return DETAULT_TEXT_COLOR;
        }

        public final int parseColor(@NotNull String color) {
            return ColorUtils.parseColor(color, getDefaultTextColor());
        }
    }

    public static final Companion companion = new Companion();
    /** The companion under the names its Kotlin-style callers use. */
    public static final Companion Companion = companion;
    public static final Companion INSTANCE = companion;

    public static final String getTransferUrlTemplate() {
        return TRANSFER_FROM_COMMON_APP;
    }

    public static final int getDefaultTextColor() {
        return DETAULT_TEXT_COLOR;
    }

    public static final String getAppSettingUrlTemplate() {
        return COMMON_APP_SETTING;
    }
}
