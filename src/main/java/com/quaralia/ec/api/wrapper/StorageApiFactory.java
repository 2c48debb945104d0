/*
 * Supplies a new CustomStorageApi on each invoke; CustomStorageApiWrapper gives the shared
 * INSTANCE to LazyKt.lazy, so only its first getApi call constructs one.
 */
package com.quaralia.ec.api.wrapper;

import com.quaralia.dzt.utils.ec.CustomStorageApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class StorageApiFactory extends Lambda<CustomStorageApi> implements Function0<CustomStorageApi> {
    public static final StorageApiFactory INSTANCE = new StorageApiFactory();

    public StorageApiFactory() {
        // Arity 0, as Function0 requires.
        super(0);
    }

    @Override
    @NotNull
    public final CustomStorageApi invoke() {
        return new CustomStorageApi();
    }

}
