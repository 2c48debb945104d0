/*
 * Kotlin zero-argument function used as the factory for `BadgeTextView`'s lazy background paint;
 * each `invoke` returns a new anti-aliased `Paint`.
 */
package com.zallavo.view.badgeTextView;

import android.graphics.Paint;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class PaintFactory extends Lambda<Paint> implements Function0<Paint> {
    @Override
    @NotNull
    public final Paint invoke() {
        // Anti-aliasing gives smooth circle and corner edges.
        return new Paint(Paint.ANTI_ALIAS_FLAG);
    }
    
    public PaintFactory() {
        // Arity 0 matches `Function0`.
        super(0);
    }
    
    /**
     * One shared instance is passed to `LazyKt.lazy`.
     */
    public static final PaintFactory INSTANCE = new PaintFactory();
}
