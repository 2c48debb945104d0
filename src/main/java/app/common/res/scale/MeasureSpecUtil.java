package app.common.res.scale;

import android.view.View;

/**
 * Reads the parts of a measure spec.
 */
public class MeasureSpecUtil {

    public static int size(int measureSpec) {
        return View.MeasureSpec.getSize(measureSpec);
    }

    public static int mode(int measureSpec) {
        return View.MeasureSpec.getMode(measureSpec);
    }
}
