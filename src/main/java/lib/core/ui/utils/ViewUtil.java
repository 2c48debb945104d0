package lib.core.ui.utils;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Small view helpers. */
public final class ViewUtil {

    private ViewUtil() {
    }

    /**
     * Aligns a text horizontally (gravity, e.g. Gravity.START), vertically centred, with
     * paddingDp of padding on both sides (0 keeps the padding it has).
     */
    public static void setGravity(TextView view, int paddingDp, int gravity) {
        if (view == null) {
            return;
        }
        view.setGravity(gravity | Gravity.CENTER_VERTICAL);
        if (paddingDp > 0) {
            int px = (int) (paddingDp * view.getResources().getDisplayMetrics().density);
            view.setPadding(px, view.getPaddingTop(), px, view.getPaddingBottom());
        }
    }

    /**
     * Sets a view's start and end margins, in dp (the file search page's keyword box in its bar); a view
     * without margins is left as it is.
     */
    public static void adjustView(View view, int startDp, int endDp) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        float density = view.getResources().getDisplayMetrics().density;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMarginStart((int) (startDp * density));
        params.setMarginEnd((int) (endDp * density));
        view.setLayoutParams(params);
    }
}
