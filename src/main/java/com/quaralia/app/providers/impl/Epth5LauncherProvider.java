/*
 * Implements the launcher service so that handleLaunch accepts any URI bean, acts on none of its
 * fields and always returns false.
 */
package com.quaralia.app.providers.impl;

import com.quaralia.ejs.midevik.bean.Epth5UriBean;
import com.quaralia.ejs.service.IEpth5LauncherServiceProvider;

import org.jetbrains.annotations.NotNull;

public class Epth5LauncherProvider implements IEpth5LauncherServiceProvider {
    @Override
    public boolean handleLaunch(@NotNull Epth5UriBean epth5UriBean) {
        return false;
    }
}
