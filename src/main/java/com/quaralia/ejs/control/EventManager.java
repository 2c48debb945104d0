package com.quaralia.ejs.control;

import com.platform.applets.lifecycle.AppletsLifecycle;
import com.quaralia.ejs.jsbridge.Callback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The event bus between H5 pages (ejs.event.on / once / emit / off): a page listens for a key
 * with a callback port, and a page that emits the key reaches every listener of it in every open
 * page, itself included, with the emitted parameters. A once-listener is dropped after its first
 * event; a page's listeners go when the page ends ({@link #unregisterAll}).
 */
public final class EventManager {

    public static final class Listener {
        public final AppletsLifecycle page;
        public final String key;
        public final Callback callback;
        public final boolean once;

        Listener(AppletsLifecycle page, String key, Callback callback, boolean once) {
            this.page = page;
            this.key = key;
            this.callback = callback;
            this.once = once;
        }
    }

    public static final List<Listener> listeners = new ArrayList<>();

    private EventManager() {
    }

    public static synchronized void on(AppletsLifecycle page, String key, Callback callback) {
        listeners.add(new Listener(page, key, callback, false));
    }

    public static synchronized void once(AppletsLifecycle page, String key, Callback callback) {
        listeners.add(new Listener(page, key, callback, true));
    }

    /**
     * Sends the parameters to every listener of the key; the emitting page's own callback is told
     * how many listeners were reached.
     */
    public static void emit(AppletsLifecycle page, String key, JSONObject params, Callback callback) {
        List<Listener> targets = new ArrayList<>();
        synchronized (EventManager.class) {
            Iterator<Listener> it = listeners.iterator();
            while (it.hasNext()) {
                Listener listener = it.next();
                if (listener.key != null && listener.key.equals(key)) {
                    targets.add(listener);
                    if (listener.once) {
                        it.remove();
                    }
                }
            }
        }
        for (Listener listener : targets) {
            listener.callback.applySuccess(params == null ? new JSONObject() : params);
        }
        if (callback != null) {
            JSONObject result = new JSONObject();
            try {
                result.put("count", targets.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
            callback.applySuccess(result);
        }
    }

    /** Drops the page's listeners of the key, and answers the page's callback. */
    public static void off(AppletsLifecycle page, String key, Callback callback) {
        synchronized (EventManager.class) {
            Iterator<Listener> it = listeners.iterator();
            while (it.hasNext()) {
                Listener listener = it.next();
                if (listener.page == page && listener.key != null && listener.key.equals(key)) {
                    it.remove();
                }
            }
        }
        if (callback != null) {
            callback.applySuccess();
        }
    }

    /** Drops every listener of the page. */
    public static synchronized void unregisterAll(AppletsLifecycle page) {
        Iterator<Listener> it = listeners.iterator();
        while (it.hasNext()) {
            if (it.next().page == page) {
                it.remove();
            }
        }
    }
}
