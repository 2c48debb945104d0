package com.zallavo.view.badgeTextView;

import android.graphics.Paint;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * Supplier for the lazy background paint. Each invoke builds a new Paint.
 */
public final class PaintFactory extends Lambda<Paint> implements Function0<Paint> {
    @Override
    @NotNull
    public final Paint invoke() {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, which gives smooth circle and corner edges.
        return new Paint(1);
    }
    
    public PaintFactory() {
        super(0);
    }
    
    public static final PaintFactory INSTANCE = new PaintFactory();
}
