/*
 * Scales ViewPager pages by their offset from the center. The centered page is full size, pages
 * one page away or more sit at minScale, and the scale moves linearly in between. The horizontal
 * pivot moves toward the edge facing the center, so side pages shrink toward the current page.
 */
package app.workbench.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.jetbrains.annotations.NotNull;

/**
 * ViewPager 页面缩放过渡效果。
 */
public final class ScalePageTransformer implements ViewPager.PageTransformer {

    public final float pivotRatio = 0.5f;
    public float minScale = 0.85f;

    @Override
    public void transformPage(@NotNull View view, float position) {
        int pageWidth = view.getWidth();
        // The pivot is centered first, and each branch then overrides pivotX.
        view.setPivotY(view.getHeight() >> 1);
        view.setPivotX(pageWidth >> 1);

        if (position < -1) {
            view.setScaleX(minScale);
            view.setScaleY(minScale);
            view.setPivotX(pageWidth);
        } else if (position <= 1) {
            if (position < 0) {
                // Example with minScale 0.85 at position -0.5: scale is 0.5*0.15+0.85=0.925, and
                // pivotX lands at 0.75 of the width. At -1 it reaches the right edge.
                float scaleFactor = (1 + position) * (1 - minScale) + minScale;
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                view.setPivotX(pageWidth * (pivotRatio + (-position * pivotRatio)));
            } else {
                float scaleFactor = (1 - position) * (1 - minScale) + minScale;
                view.setScaleX(scaleFactor);
                view.setScaleY(scaleFactor);
                // At position 1 the pivot reaches the left edge, the side facing the center page.
                view.setPivotX(pageWidth * ((1 - position) * pivotRatio));
            }
        } else {
            view.setPivotX(0);
            view.setScaleX(minScale);
            view.setScaleY(minScale);
        }
    }
}
