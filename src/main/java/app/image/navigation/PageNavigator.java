/*
 * Declares navigation operations: building page fragments and opening pages by URL, by app id, as
 * h5 apps, or within the app center. Each open method takes a LifecycleOwner for the launch.
 * openPage, openPageWithParams and openPageWithAppGuid take parameter maps, while openHtmlApp,
 * openHtmlPage and the app-center methods take a single parameter string.
 */
package app.image.navigation;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface PageNavigator {

    @NotNull
    Fragment createFragment(@NotNull String pageUrl, @NotNull String tabGuid);

    void openPage(@NotNull LifecycleOwner lifecycleOwner, @NotNull String pageUrl, @Nullable Map<String, String> params);

    void openPageWithParams(@NotNull LifecycleOwner lifecycleOwner, @NotNull String pageUrl, @Nullable Map<String, ?> params);

    void openHtmlApp(@NotNull LifecycleOwner lifecycleOwner, @NotNull String appId, @NotNull String params, boolean showNavigationBar);

    void openApp(@NotNull LifecycleOwner lifecycleOwner, @NotNull String appId, boolean showNavigationBar);

    void openPageWithAppGuid(@NotNull LifecycleOwner lifecycleOwner, @NotNull String pageUrl, @Nullable Map<String, ?> params, @NotNull String appId);

    /**
     * In DefaultPageNavigator's method of this signature, the second and third arguments are used
     * as base URL and path, whatever they are named here.
     */
    void openHtmlPage(@NotNull LifecycleOwner lifecycleOwner, @NotNull String appId, @NotNull String title, @NotNull String params, boolean showNavigationBar);

    void openAppCenterList(@NotNull LifecycleOwner lifecycleOwner, @NotNull String params, boolean showNavigationBar);

    void openAppCenterDetail(@NotNull LifecycleOwner lifecycleOwner, @NotNull String params, boolean showNavigationBar);

    @NotNull
    Fragment createWebFragment(@NotNull String pageUrl, @NotNull String applicationGuid);

    void openUrlWithFlag(@NotNull LifecycleOwner lifecycleOwner, @NotNull String pageUrl, boolean showNavigationBar);

    void openUrl(@NotNull LifecycleOwner lifecycleOwner, @NotNull String pageUrl);

    void openUrlDefault(@NotNull LifecycleOwner lifecycleOwner, @NotNull String pageUrl);
}
