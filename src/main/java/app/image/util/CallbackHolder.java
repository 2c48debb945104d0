/*
 * Keeps one nullable callback taking two strings in a static field, so one place can set it and
 * another can call it.
 */
package app.image.util;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 回调辅助类
 */
public final class CallbackHolder {
    @NotNull
    public static final CallbackHolder INSTANCE = new CallbackHolder();

    @Nullable
    public static  Function2<? super String, ? super String, Unit> listener;

    @Nullable
    public final Function2<String, String, Unit> getListener() {
        // Narrows the wildcard type for callers and returns null while nothing is set.
        return (Function2<String, String, Unit>) listener;
    }
}
