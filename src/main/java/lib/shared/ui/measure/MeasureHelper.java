package lib.shared.ui.measure;

import android.view.View;

/**
 * Reads the size that a parent's measure spec allows, for views that size themselves from the
 * spec alone (the *Fit views, which then scale it by the font scale).
 */
public final class MeasureHelper {
    private MeasureHelper() {
    }

    public static int getWidthSize(int widthMeasureSpec) {
        return View.MeasureSpec.getSize(widthMeasureSpec);
    }

    public static int getHeightSize(int heightMeasureSpec) {
        return View.MeasureSpec.getSize(heightMeasureSpec);
    }
}
