/*
 * Supplies an implementation of the init activity provider that does nothing. Each lifecycle,
 * control, event and permission callback has an empty body. Each boolean switch returns false, so
 * a caller sees the guide, network check, swipe-back, title bar, full screen, auto login, refresh,
 * landscape-only, cache and offline settings all turned off.
 */
package com.quaralia.app.providers.impl;

import android.os.Bundle;

import com.quaralia.app.providers.base.IInitActivityProvider;
import com.quaralia.app.view.InitActivity;

import app.base.page.PageControl;
import app.event.AppEvent;

import org.jetbrains.annotations.NotNull;

/**
 * It holds no state, so any number of instances behave the same and the callbacks may come in any
 * order.
 */
public class InitActivityProvider implements IInitActivityProvider {
    @Override
    public void onActivityCreate(@NotNull InitActivity activity, @NotNull Bundle savedInstanceState) {
    }

    @Override
    public boolean shouldShowGuide() {
        return false;
    }

    @Override
    public void onPreCreate(@NotNull InitActivity activity) {
    }

    @Override
    public void onControlCreated(@NotNull PageControl control) {
    }

    @Override
    public boolean isNetworkCheckEnabled() {
        return false;
    }

    @Override
    public void onActivityStart(@NotNull InitActivity activity) {
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public boolean isTitleBarVisible() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    /**
     * Events reach this method and are dropped; the activity gets no reaction from the provider.
     */
    @Override
    public void onEvent(@NotNull InitActivity activity, @NotNull AppEvent appEvent) {
    }

    @Override
    public boolean isAutoLoginEnabled() {
        return false;
    }

    @Override
    public void onControlDestroyed(@NotNull PageControl control) {
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(@NotNull InitActivity activity, int i, @NotNull String[] permissions, @NotNull int[] grantResults) {
    }

    @Override
    public void onActivityPause(@NotNull InitActivity activity) {
    }

    @Override
    public boolean isLandscapeOnly() {
        return false;
    }

    @Override
    public void onActivityResume(@NotNull InitActivity activity) {
    }

    @Override
    public boolean isCacheEnabled() {
        return false;
    }

    @Override
    public void onActivityStop(@NotNull InitActivity activity) {
    }

    @Override
    public boolean isOfflineMode() {
        return false;
    }
}
