package app.core.im.util;

import android.view.View;

/**
 * Lets one click through per second, so that a quick second tap does not open a screen twice.
 */
public class ClickGuard {
    private static final long INTERVAL_MS = 1000;
    private static long lastClickTime;

    public static synchronized boolean isAllowed() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime > INTERVAL_MS) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    /** The listener runs only for clicks that isAllowed() lets through. */
    public static void bind(View view, final View.OnClickListener listener) {
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAllowed()) {
                    listener.onClick(v);
                }
            }
        });
    }
}
