package app.robot.helper;

import android.app.Activity;

import app.activity.tracker.KeyboardVisibilityWatcher;

/**
 * Tells a page when the soft keyboard shows and when it hides. The watching is
 * {@link KeyboardVisibilityWatcher}'s: this only turns its visibility changes into the two calls.
 */
public final class KeyboardHelper {

    public interface Listener {
        void onKeyboardShow();

        void onKeyboardHide();
    }

    private final Activity activity;

    private KeyboardHelper(Activity activity) {
        this.activity = activity;
    }

    public static KeyboardHelper attach(Activity activity) {
        return new KeyboardHelper(activity);
    }

    public KeyboardHelper setListener(Listener listener) {
        KeyboardVisibilityWatcher.attach(activity, (height, visible) -> {
            if (visible) {
                listener.onKeyboardShow();
            } else {
                listener.onKeyboardHide();
            }
        });
        return this;
    }
}
