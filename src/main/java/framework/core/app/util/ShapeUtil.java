package framework.core.app.util;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import app.common.density.DensityUtil;

/** Backgrounds drawn in code. */
public final class ShapeUtil {

    private ShapeUtil() {
    }

    /** A solid background of the colour resource with round corners of radiusDp. */
    public static void setRoundBackground(View view, @ColorRes int colorRes, float radiusDp) {
        if (view == null) {
            return;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(ContextCompat.getColor(view.getContext(), colorRes));
        drawable.setCornerRadius(DensityUtil.dp2px(radiusDp));
        view.setBackground(drawable);
    }
}
