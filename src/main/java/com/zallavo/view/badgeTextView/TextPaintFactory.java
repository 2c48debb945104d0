package com.zallavo.view.badgeTextView;

import android.text.TextPaint;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * Supplier for the lazy text paint. Each invoke builds a new TextPaint.
 */
public final class TextPaintFactory extends Lambda<TextPaint> implements Function0<TextPaint> {
    @Override
    @NotNull
    public final TextPaint invoke() {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which gives smooth glyph edges.
        return new TextPaint(1);
    }
    
    public TextPaintFactory() {
        super(0);
    }
    
    public static final TextPaintFactory INSTANCE = new TextPaintFactory();
}
