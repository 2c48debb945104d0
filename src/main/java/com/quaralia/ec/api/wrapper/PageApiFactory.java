/*
 * Supplies a new CustomPageApi each time it is invoked; CustomPageApiWrapper passes the shared
 * INSTANCE to LazyKt.lazy, so construction happens once, on the first getApi call.
 */
package com.quaralia.ec.api.wrapper;

import com.quaralia.dzt.utils.ec.CustomPageApi;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class PageApiFactory extends Lambda<CustomPageApi> implements Function0<CustomPageApi> {
    public static final PageApiFactory INSTANCE = new PageApiFactory();

    public PageApiFactory() {
        super(0);
    }

    @Override
    @NotNull
    public final CustomPageApi invoke() {
        return new CustomPageApi();
    }

}
