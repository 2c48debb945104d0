/*
 * Reports soft keyboard visibility changes for an activity by watching global layout passes of its
 * window's decor view. attach builds a watcher and installs a layout listener that compares the
 * visible display frame with the decor view's height. The listener is called only when the visible
 * or hidden verdict flips. The activity is held weakly, so install does nothing once it has been
 * collected.
 */
package app.activity.tracker;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * 软键盘状态监测类
 * 用法：
 * KeyboardVisibilityWatcher.attach(this, this);
 * 需要实现OnKeyboardChangeListener接口
 */
public class KeyboardVisibilityWatcher {

    /**
     * Held weakly so that the watcher itself does not keep the activity alive.
     */
    public WeakReference<Activity> activityRef;
    public OnKeyboardChangeListener listener;

    public static interface OnKeyboardChangeListener {

        /**
         * 键盘切换
         */
        public void onKeyboardChanged(int height, boolean visible);
    }

    public KeyboardVisibilityWatcher(Activity activity, OnKeyboardChangeListener listener) {

        this.activityRef = new WeakReference<>(activity);
        this.listener = listener;
    }

    /**
     * 绑定监测
     */
    public static void attach(Activity activity, OnKeyboardChangeListener listener) {

        KeyboardVisibilityWatcher watcher = new KeyboardVisibilityWatcher(activity, listener);
        watcher.install();
    }

    public void install() {

        // Without a listener or a live activity, no layout listener is registered.
        if (listener == null) {
            return;
        }
        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        setListener(listener);
        final View decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Starts at -1, which a non-negative difference never matches, so the first
                    // layout pass is checked.
                    private int lastKeyboardHeight = -1;
                    private Rect rect = new Rect();
                    private boolean wasVisible = false;

                    @Override
                    public void onGlobalLayout() {

                        rect.setEmpty();
                        decorView.getWindowVisibleDisplayFrame(rect);
                        int height = rect.height();
                        int screenHeight = decorView.getHeight();
                        int diff = screenHeight - height;
                        if (lastKeyboardHeight != diff) {
                            // The keyboard counts as shown when under 75% of the decor height is
                            // visible. Example: a height of 1920 with 1000 visible gives 0.52, so
                            // shown, and the reported height is 920; with 1800 visible it gives
                            // 0.94, so hidden.
                            boolean visible = (1.0f * height / screenHeight) * 1.0f < 0.75f;
                            if (visible != wasVisible) {
                                getListener(KeyboardVisibilityWatcher.this).onKeyboardChanged(diff, visible);
                                wasVisible = visible;
                            }
                        }
                        // Updated on every pass, so a pass with an unchanged difference skips the
                        // ratio check entirely.
                        lastKeyboardHeight = diff;
                    }
                });
    }

    public void setListener(OnKeyboardChangeListener listener) {
        this.listener = listener;
    }

    public static OnKeyboardChangeListener getListener(KeyboardVisibilityWatcher watcher) {
        return watcher.listener;
    }

}
