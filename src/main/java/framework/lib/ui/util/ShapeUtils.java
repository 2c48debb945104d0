package framework.lib.ui.util;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * Size and margin helpers in dp for views already in a layout (the grid cards' indicator dots).
 */
public final class ShapeUtils {

    private ShapeUtils() {
    }

    public static int dp(View view, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, view.getResources().getDisplayMetrics());
    }

    /** Sets the view's width, and its height when one is given, in dp. */
    public static void setWidth(View view, int widthDp, @Nullable Integer heightDp) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        params.width = dp(view, widthDp);
        if (heightDp != null) {
            params.height = dp(view, heightDp);
        }
        view.setLayoutParams(params);
    }

    /** Sets the margin on the side the gravity names (START, END, TOP or BOTTOM), in dp. */
    public static void setMargin(View view, int marginDp, int gravity) {
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int margin = dp(view, marginDp);
        if (gravity == Gravity.START) {
            params.setMarginStart(margin);
        } else if (gravity == Gravity.END) {
            params.setMarginEnd(margin);
        } else if (gravity == Gravity.TOP) {
            params.topMargin = margin;
        } else if (gravity == Gravity.BOTTOM) {
            params.bottomMargin = margin;
        }
        view.setLayoutParams(params);
    }
}
