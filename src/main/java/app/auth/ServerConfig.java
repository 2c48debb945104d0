package app.auth;

import android.text.TextUtils;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.provider.ServiceLocator;

import org.jetbrains.annotations.NotNull;

/**
 * The platform addresses the request classes build their Retrofit base URLs from. Every URL is
 * read from the common info provider on each call, so a changed setting applies to the next
 * request, and each non-empty URL ends in "/".
 */
public final class ServerConfig {

    @NotNull
    public static final ServerConfig INSTANCE = new ServerConfig();
    @NotNull
    public static final ServerConfig instance = INSTANCE;

    private ServerConfig() {
    }

    private static ICommonInfoProvider provider() {
        return ServiceLocator.getService(ICommonInfoProvider.class);
    }

    private static String withSlash(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * The platform REST address, e.g. "http://host/app/rest/mobile/".
     */
    @NotNull
    public String getServerUrl() {
        return withSlash(provider().getPlatformRestUrl());
    }

    /**
     * The address the "/rest" prefix is cut from when no OAuth address is configured.
     */
    @NotNull
    public String getRestUrl() {
        return getServerUrl();
    }

    /**
     * Base of the platform services ("system/...", "mobilelogin/...", "common/...").
     */
    @NotNull
    public String getBaseUrl() {
        return getServerUrl();
    }

    /**
     * The OAuth REST address from the "oauth-rest-url" setting with "rest/" added, or "" when it
     * is not set.
     */
    @NotNull
    public String getAuthUrl() {
        String url = provider().getAppStringValue("oauth-rest-url");
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return withSlash(url) + "rest/";
    }

    /**
     * Base of the forced notice list ("listallnotice_v7", "noticelater_v7").
     */
    @NotNull
    public String getNoticeUrl() {
        return getServerUrl() + "notice/";
    }

    /**
     * Base of the help centre ("helpcenter/...").
     */
    @NotNull
    public String getHelpUrl() {
        return getServerUrl();
    }
}
