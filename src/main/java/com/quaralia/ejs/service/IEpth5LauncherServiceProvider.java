package com.quaralia.ejs.service;

import com.framework.plugin.service.provider.base.AppService;
import com.quaralia.ejs.midevik.bean.Epth5UriBean;

import org.jetbrains.annotations.NotNull;

/**
 * Lets the host app take over the launch of an offline H5 applet's page (an "h5://" address).
 */
public interface IEpth5LauncherServiceProvider extends AppService {

    /** True when the host has launched the page itself. */
    boolean handleLaunch(@NotNull Epth5UriBean epth5UriBean);
}
