package shared.lib.ui.component.lockpattern.util.constant;

/**
 * What a gesture check is for: LOGIN unlocks the app at its start, CLOSE confirms the gesture
 * before it is turned off. The gesture pages read it from the "loginMode" extra.
 */
public final class GestureMode {
    public static final int LOGIN = 0;
    public static final int CLOSE = 1;

    private GestureMode() {
    }
}
