package com.quaralia.ec.ecservice;

import app.plugin.PluginMarker;

import kotlin.Pair;

import org.jetbrains.annotations.Nullable;

/**
 * What the EC applet core reads of the platform: the platform REST address its requests go to
 * and the interface encryption settings (type, keys).
 */
public interface IECInternalCommonInfoProvider extends PluginMarker {

    @Nullable
    String getPlatformRestUrl();

    @Nullable
    Pair<Integer, String[]> getSecurityParam();
}
