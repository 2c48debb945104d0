package lib.core.ui.utils;

import android.view.Gravity;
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
}
