/*
 * Keeps a duplicate-free list of listeners and notifies them by reflection in one-shot rounds: a
 * notify runs only while the list is enabled, and each round disables it, so enable must be called
 * again before the next round has any effect.
 */
package app.core2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ListenerList<T extends Object> {
    /**
     * Starts false, so nothing is notified until enable is called.
     */
    public boolean enabled = false;
    public final ArrayList<T> listeners = new ArrayList<>();

    public synchronized void addListener(T callback) {
        if (callback == null) {
            throw new NullPointerException();
        }

        // Duplicates, compared by equals, are ignored.
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public synchronized void disable() {
        enabled = false;
    }

    public synchronized void removeListener(T callback) {
        listeners.remove(callback);
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public void notifyByName(Class callbackClass, String name, Object... args) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        ArrayList<T> oldListeners;
        synchronized (this) {
            if (!isEnabled()) return;
            // The list is copied and disabled under the lock, then callbacks run outside it, so
            // listeners may add or remove themselves without changing this round.
            oldListeners = new ArrayList<>(listeners);
            disable();
        }

        // getMethod with no parameter types resolves a public zero-argument method; when none
        // exists the exception reaches the caller after the list has been disabled.
        Method method = callbackClass.getMethod(name);
        // Listeners are called newest first; an exception from any one is swallowed and the rest
        // still run.
        for (int i = oldListeners.size() - 1; i >= 0; i--) {
            try {
                method.invoke(oldListeners.get(i), args);
            } catch (Exception ignore) {
            }
        }
    }

    public void notifyByMethod(Method method, Object... args) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        ArrayList<T> oldListeners;
        synchronized (this) {
            if (!isEnabled()) return;
            oldListeners = new ArrayList<>(listeners);
            disable();
        }

        for (int i = oldListeners.size() - 1; i >= 0; i--) {
            try {
                method.invoke(oldListeners.get(i), args);
            } catch (Exception ignore) {
            }
        }
    }

    public synchronized void enable() {
        enabled = true;
    }
}
