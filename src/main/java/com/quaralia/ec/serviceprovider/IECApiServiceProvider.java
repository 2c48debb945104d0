/*
 * Plugin contract returning extra API configuration names for an applet appId under a lifecycle
 * owner; being a HashSet, duplicate names collapse.
 */
package com.quaralia.ec.serviceprovider;

import androidx.lifecycle.LifecycleOwner;

import app.plugin.PluginMarker;

import java.util.HashSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IECApiServiceProvider extends PluginMarker {

    @NotNull
    HashSet<String> provideExtraApiConfigs(
            @Nullable String appId, @NotNull LifecycleOwner owner
    );
}
