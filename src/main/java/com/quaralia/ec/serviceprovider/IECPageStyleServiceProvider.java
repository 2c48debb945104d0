/*
 * Plugin contract that restyles an ECWebFragment from four sources: window config, per-URL config,
 * a style string and a search-bar background color. Every source argument may be null, so
 * implementations must handle absent settings.
 */
package com.quaralia.ec.serviceprovider;

import com.quaralia.ec.core.launcher.domain.ECConfigBean;
import com.quaralia.ec.core.launcher.domain.ECUrlConfigBean;
import com.quaralia.ec.view.ECWebFragment;

import app.plugin.PluginMarker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IECPageStyleServiceProvider extends PluginMarker {

    void updateByConfigSettings(
            @NotNull ECWebFragment fragment,
            @Nullable ECConfigBean.WindowBean config
    );

    void updatePageByUrlConfigBean(
            @NotNull ECWebFragment fragment,
            @Nullable ECUrlConfigBean config
    );

    void updatePageStyle(
            @NotNull ECWebFragment fragment,
            @Nullable String style
    );

    void updateSearchBarByPageStyle(
            @NotNull ECWebFragment fragment,
            @Nullable String bgColor
    );

}
