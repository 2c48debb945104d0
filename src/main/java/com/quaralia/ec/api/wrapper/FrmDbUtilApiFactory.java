/*
 * Zero-argument function that returns a new OA_FrmDbUtil on each call. OA_FrmDbUtilWrapper hands
 * the shared INSTANCE to a Kotlin lazy, which calls it once per wrapper and caches the object.
 */
package com.quaralia.ec.api.wrapper;

import com.quaralia.dzt.utils.ec.OA_FrmDbUtil;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class FrmDbUtilApiFactory extends Lambda<OA_FrmDbUtil> implements Function0<OA_FrmDbUtil> {
    public static final FrmDbUtilApiFactory INSTANCE = new FrmDbUtilApiFactory();

    public FrmDbUtilApiFactory() {
        super(0);
    }

    @Override
    @NotNull
    public final OA_FrmDbUtil invoke() {
        return new OA_FrmDbUtil();
    }
}
