/*
 * Declares the hooks and switches a provider service gives the init activity. It has lifecycle
 * callbacks that receive the InitActivity, create and destroy callbacks for a PageControl,
 * forwarding of events and permission results, and boolean switches that callers read to pick the
 * activity's behaviour.
 */
package com.quaralia.app.providers.base;

import android.os.Bundle;

import com.quaralia.app.view.InitActivity;

import com.framework.plugin.service.provider.base.AppService;
import app.base.page.PageControl;
import app.event.AppEvent;

import org.jetbrains.annotations.NotNull;

/**
 * It extends AppService, so implementations are looked up as services of that framework and no
 * method has a default body.
 */
public interface IInitActivityProvider extends AppService {
    void onActivityCreate(@NotNull InitActivity activity, @NotNull Bundle savedInstanceState);

    boolean shouldShowGuide();

    void onPreCreate(@NotNull InitActivity activity);

    void onControlCreated(@NotNull PageControl control);

    boolean isNetworkCheckEnabled();

    void onActivityStart(@NotNull InitActivity activity);

    boolean isSwipeBackEnabled();

    boolean isTitleBarVisible();

    boolean isFullScreen();

    void onEvent(@NotNull InitActivity activity, @NotNull AppEvent appEvent);

    boolean isAutoLoginEnabled();

    void onControlDestroyed(@NotNull PageControl control);

    boolean isRefreshable();

    /**
     * It receives the activity's permission results; i is passed through as given, next to the
     * permission and grant arrays.
     */
    void onRequestPermissionsResult(@NotNull InitActivity activity, int i, @NotNull String[] permissions, @NotNull int[] grantResults);

    void onActivityPause(@NotNull InitActivity activity);

    boolean isLandscapeOnly();

    void onActivityResume(@NotNull InitActivity activity);

    boolean isCacheEnabled();

    void onActivityStop(@NotNull InitActivity activity);

    boolean isOfflineMode();
}
