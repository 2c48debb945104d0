package app.manager;

import java.util.Observer;

/**
 * Whether the user has cross-cloud connections, which turns on cross-cloud groups. It is the flag
 * of {@link SelfInfoStore}: setting it to a new value notifies the flag observers.
 */
public final class DebugUtils {
    private DebugUtils() {
    }

    public static void setHasCloudConnection(boolean hasConnection) {
        SelfInfoStore.instance.setFlagEnabled(hasConnection);
    }

    public static boolean isCrossGroupEnabled() {
        return SelfInfoStore.instance.isFlagEnabled();
    }

    public static void addObserver(Observer observer) {
        SelfInfoStore.instance.addFlagObserver(observer);
    }
}
