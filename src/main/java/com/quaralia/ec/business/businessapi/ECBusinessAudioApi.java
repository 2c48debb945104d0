/*
 * Exposes the five recording and playback bridge methods by overriding each inherited one. Each
 * override forwards the lifecycle owner, params and callback unchanged to ECAppletAudioApi, so
 * argument parsing, recording state and every callback reply come from the parent class. The
 * overrides add no checks, defaults or ordering of their own.
 */
package com.quaralia.ec.business.businessapi;

import androidx.lifecycle.LifecycleOwner;

import com.quaralia.ec.api.ECAppletAudioApi;
import com.google.gson.JsonObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 描述：音频
 */
public class ECBusinessAudioApi extends ECAppletAudioApi {
    /**
     * Any rule that startRecord must come before stopRecord or cancelRecord is enforced by the
     * parent, because nothing here tracks state between calls.
     */
    @Override
    public void startRecord(@NotNull final LifecycleOwner lifecycleOwner, @Nullable final JsonObject params, @Nullable final Function1<? super JsonObject, Unit> callback) {
        super.startRecord(lifecycleOwner, params, callback);
    }

    @Override
    public void stopRecord(@NotNull final LifecycleOwner lifecycleOwner, @Nullable final JsonObject params, @Nullable final Function1<? super JsonObject, Unit> callback) {
        super.stopRecord(lifecycleOwner, params, callback);
    }

    @Override
    public void cancelRecord(@NotNull final LifecycleOwner lifecycleOwner, @Nullable final JsonObject params, @Nullable final Function1<? super JsonObject, Unit> callback) {
        super.cancelRecord(lifecycleOwner, params, callback);
    }

    @Override
    public void startPlay(@NotNull final LifecycleOwner lifecycleOwner, @Nullable final JsonObject params, @Nullable final Function1<? super JsonObject, Unit> callback) {
        super.startPlay(lifecycleOwner, params, callback);
    }

    @Override
    public void stopPlay(@NotNull final LifecycleOwner lifecycleOwner, @Nullable final JsonObject params, @Nullable final Function1<? super JsonObject, Unit> callback) {
        super.stopPlay(lifecycleOwner, params, callback);
    }
}
