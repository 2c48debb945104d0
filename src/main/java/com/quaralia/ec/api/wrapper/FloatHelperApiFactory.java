/*
 * Zero-argument function that returns a new OA_FloatHelperApi on each call.
 * OA_FloatHelperApiWrapper passes the shared INSTANCE to a Kotlin lazy, so each wrapper runs it
 * once and keeps the result.
 */
package com.quaralia.ec.api.wrapper;

import com.quaralia.dzt.widget.floatview.ec.OA_FloatHelperApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class FloatHelperApiFactory extends Lambda<OA_FloatHelperApi> implements Function0<OA_FloatHelperApi> {
    public static final FloatHelperApiFactory INSTANCE = new FloatHelperApiFactory();

    public FloatHelperApiFactory() {
        // The arity 0 matches Function0.
        super(0);
    }

    @Override
    @NotNull
    public final OA_FloatHelperApi invoke() {
        return new OA_FloatHelperApi();
    }
}
