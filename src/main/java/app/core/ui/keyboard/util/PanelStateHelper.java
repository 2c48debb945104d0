package app.core.ui.keyboard.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Reports when a keyboard-replacing panel opens or closes, from the activity's layout passes, until
 * the activity is finishing.
 */
public final class PanelStateHelper {

    public interface PanelStateListener {
        void onPanelStateChanged(boolean isOpen);
    }

    private PanelStateHelper() {
    }

    public static void observe(final Activity activity, final View panel, final PanelStateListener listener) {
        final View root = activity.getWindow().getDecorView();
        final boolean[] open = {panel.getVisibility() == View.VISIBLE};
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (activity.isFinishing()) {
                    root.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    return;
                }
                boolean nowOpen = panel.getVisibility() == View.VISIBLE;
                if (nowOpen != open[0]) {
                    open[0] = nowOpen;
                    if (listener != null) listener.onPanelStateChanged(nowOpen);
                }
            }
        });
    }
}
