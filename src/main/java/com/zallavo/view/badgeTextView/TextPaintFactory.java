/*
 * Kotlin zero-argument function used as the factory for `BadgeTextView`'s lazy text paint; each
 * `invoke` builds a new anti-aliased `TextPaint`.
 */
package com.zallavo.view.badgeTextView;

import android.graphics.Paint;
import android.text.TextPaint;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class TextPaintFactory extends Lambda<TextPaint> implements Function0<TextPaint> {
    @Override
    @NotNull
    public final TextPaint invoke() {
        // Anti-aliasing gives smooth glyph edges.
        return new TextPaint(Paint.ANTI_ALIAS_FLAG);
    }
    
    public TextPaintFactory() {
        // Arity 0 matches the no-argument `Function0`.
        super(0);
    }
    
    /**
     * The single instance handed to `LazyKt.lazy` by the badge.
     */
    public static final TextPaintFactory INSTANCE = new TextPaintFactory();
}
