package com.quaralia.ejs.service;

import androidx.annotation.Nullable;

import app.midevik.nav.TitleBarView;
import app.plugin.PluginMarker;

/**
 * Lets the host app give applet pages its own start screen (logo, title, progress) in place of the
 * built-in one. Optional: without one, or when it gives none, the page inflates its own.
 */
public interface IEjsLoadingViewProvider extends PluginMarker {

    @Nullable
    TitleBarView getLoadingView();
}
