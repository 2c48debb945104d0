package app.chat;

import java.util.ArrayList;
import java.util.List;

/**
 * Simple static registry for conversation event listeners.
 */
public class ListenerRegistry {
    /**
     * This list is public and mutable, and nothing here removes a listener once it is added.
     */
    public static List<ConvEventListener> listeners = new ArrayList<>();

    /**
     * Duplicates are not checked, so adding the same listener twice keeps both entries.
     */
    public static void addListener(ConvEventListener listener) {
        listeners.add(listener);
    }
}
