package com.quaralia.ec.ecservice;

import app.plugin.PluginMarker;

import kotlin.Pair;

import org.jetbrains.annotations.Nullable;

/**
 * The platform's text encryption as the EC applet APIs use it: the keys are a pair of the
 * encryption type and its key strings; cacheType (usedefaultkey) chooses the key option.
 */
public interface IECInternalSecurityProvider extends PluginMarker {

    @Nullable
    String encrypt(@Nullable String text, @Nullable Pair<Integer, String[]> keys);

    @Nullable
    String encrypt(@Nullable String text, @Nullable Pair<Integer, String[]> keys, int cacheType);

    @Nullable
    String decrypt(@Nullable String text, @Nullable Pair<Integer, String[]> keys);

    @Nullable
    String decrypt(@Nullable String text, @Nullable Pair<Integer, String[]> keys, int cacheType);
}
