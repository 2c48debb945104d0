package com.app.base.core;

import app.common.PreferenceStore;

/**
 * App-wide settings: the key-value store that plugins keep their configuration in.
 */
public final class AppConfig {

    public static final PreferenceStore preferenceStore = PreferenceStore.INSTANCE;

    private AppConfig() {
    }
}
