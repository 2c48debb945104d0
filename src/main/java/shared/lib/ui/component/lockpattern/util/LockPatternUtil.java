package shared.lib.ui.component.lockpattern.util;

import android.text.TextUtils;

import com.quaralia.ui.component.lockpattern.widget.LockPatternView;

import java.util.List;

import app.common.PreferenceStore;

/**
 * Gesture patterns as text (the dot indexes in drawing order, e.g. "01258") and the gesture saved
 * on this device for the local gesture unlock.
 */
public final class LockPatternUtil {
    private static final String KEY_GESTURE = "frm_gesture_password";

    private LockPatternUtil() {
    }

    public static String patternToString(List<LockPatternView.Cell> pattern) {
        StringBuilder builder = new StringBuilder();
        if (pattern != null) {
            for (LockPatternView.Cell cell : pattern) {
                builder.append(cell.getIndex());
            }
        }
        return builder.toString();
    }

    public static void saveLocalGesture(String pattern) {
        PreferenceStore.putString(KEY_GESTURE, pattern);
    }

    public static String getLocalGesture() {
        String gesture = PreferenceStore.getString(KEY_GESTURE);
        return gesture == null ? "" : gesture;
    }

    public static boolean hasLocalGesture() {
        return !TextUtils.isEmpty(getLocalGesture());
    }

    /** Whether the pattern is the gesture saved on this device. */
    public static boolean checkLocalGesture(List<LockPatternView.Cell> pattern) {
        return hasLocalGesture() && TextUtils.equals(getLocalGesture(), patternToString(pattern));
    }

    public static void clearLocalGesture() {
        PreferenceStore.remove(KEY_GESTURE);
    }
}
