/*
 * Builds a fresh ECAppletAudioApi each time it is invoked; ECAppletAudioApiWrapper hands the
 * shared INSTANCE to LazyKt.lazy, so only the first getApi call triggers construction.
 */
package com.quaralia.ec.api.wrapper;

import com.quaralia.ec.api.ECAppletAudioApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class AudioApiFactory extends Lambda<ECAppletAudioApi> implements Function0<ECAppletAudioApi> {
    public static final AudioApiFactory INSTANCE = new AudioApiFactory();

    public AudioApiFactory() {
        // Arity 0 matches Function0, since the factory takes no arguments.
        super(0);
    }

    @Override
    @NotNull
    public final ECAppletAudioApi invoke() {
        return new ECAppletAudioApi();
    }

}
