package core.modules.ui.style;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Recolours a view's background: a shape background keeps its shape (corners, stroke) and takes
 * the fill colour; any other background is replaced by the plain colour.
 */
public final class BackgroundUtil {

    private BackgroundUtil() {
    }

    public static void setColor(View view, int color) {
        Drawable background = view.getBackground();
        if (background instanceof GradientDrawable) {
            ((GradientDrawable) background.mutate()).setColor(color);
        } else {
            view.setBackgroundColor(color);
        }
    }
}
