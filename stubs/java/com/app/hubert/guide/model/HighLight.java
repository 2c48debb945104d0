package com.app.hubert.guide.model;

import android.graphics.RectF;
import android.view.View;

/**
 * Stand-in (NewbieGuide library): one highlighted view of a guide page and its cut-out shape.
 */
public class HighLight {

    public enum Shape {
        CIRCLE, RECTANGLE, OVAL, ROUND_RECTANGLE
    }

    public final View view;
    public final Shape shape;
    public final HighlightOptions options;

    public HighLight(View view, Shape shape, HighlightOptions options) {
        this.view = view;
        this.shape = shape == null ? Shape.RECTANGLE : shape;
        this.options = options;
    }

    /**
     * Where the view lies inside the given guide layer.
     */
    public RectF getRectF(View layer) {
        int[] target = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(target);
        layer.getLocationInWindow(origin);
        float left = target[0] - origin[0];
        float top = target[1] - origin[1];
        return new RectF(left, top, left + view.getWidth(), top + view.getHeight());
    }
}
