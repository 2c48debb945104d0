package lib.common.ui.security.gesture.helper;

import shared.lib.ui.component.lockpattern.util.LockPatternUtil;

/**
 * Whether a gesture unlock is set on this device.
 */
public final class GestureHelper {
    private GestureHelper() {
    }

    public static boolean isGestureSet() {
        return LockPatternUtil.hasLocalGesture();
    }
}
