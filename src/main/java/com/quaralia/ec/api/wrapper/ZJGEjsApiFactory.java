/*
 * Zero-argument function that creates a new OA_ZJGEjsApi on each call. OA_ZJGEjsApiWrapper passes
 * the shared INSTANCE to a Kotlin lazy, which invokes it once and caches the result.
 */
package com.quaralia.ec.api.wrapper;

import com.quaralia.dzt.utils.ec.OA_ZJGEjsApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class ZJGEjsApiFactory extends Lambda<OA_ZJGEjsApi> implements Function0<OA_ZJGEjsApi> {
    public static final ZJGEjsApiFactory INSTANCE = new ZJGEjsApiFactory();

    public ZJGEjsApiFactory() {
        // The arity 0 matches Function0.
        super(0);
    }

    @Override
    @NotNull
    public final OA_ZJGEjsApi invoke() {
        return new OA_ZJGEjsApi();
    }
}
