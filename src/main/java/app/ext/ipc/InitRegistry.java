/*
 * Holds one shared, synchronized list of init listeners. addListener skips a listener already in
 * the list, and notifyInit calls the listeners in the order they were added.
 */
package app.ext.ipc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class InitRegistry {

    public static InitRegistry instance = new InitRegistry();

    public List<InitListener2> listeners;

    public InitRegistry() {
        listeners = Collections.synchronizedList(new ArrayList<InitListener2>());
    }

    public static InitRegistry getInstance() {
        return instance;
    }

    public void addListener(InitListener2 listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void notifyInit() {
        try {
            for (InitListener2 listener : listeners) {
                listener.onInit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
