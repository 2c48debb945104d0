package framework.core.ui.layout;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Layout helpers for views made or placed in code.
 */
public final class LayoutUtils {

    private LayoutUtils() {
    }

    /**
     * Sets one margin of the view, in dp: the start margin for Gravity.START (or LEFT), the end
     * margin for Gravity.END (or RIGHT), the top or bottom margin for TOP or BOTTOM.
     */
    public static void setMargin(View view, int dp, int gravity) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                view.getResources().getDisplayMetrics());
        switch (gravity) {
            case Gravity.START:
            case Gravity.LEFT:
                params.setMarginStart(px);
                params.leftMargin = px;
                break;
            case Gravity.END:
            case Gravity.RIGHT:
                params.setMarginEnd(px);
                params.rightMargin = px;
                break;
            case Gravity.TOP:
                params.topMargin = px;
                break;
            case Gravity.BOTTOM:
                params.bottomMargin = px;
                break;
            default:
                return;
        }
        view.setLayoutParams(params);
    }
}
