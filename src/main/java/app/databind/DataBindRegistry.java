/*
 * Registry of data-bind listeners stored by key through the inherited weak-value map, so a
 * listener can disappear once nothing else references it. The static instance is the shared
 * registry, and callers register and dispatch through it. dispatchBindData hands one object to
 * every listener still alive.
 */
package app.databind;

import app.cache.WeakEntry;
import app.cache.WeakValueMap;

import java.util.Iterator;

public class DataBindRegistry extends WeakValueMap<String, DataBindListener> {

    public static DataBindRegistry instance = new DataBindRegistry();

    public static DataBindRegistry getInstance() {
        return instance;
    }

    /**
     * Walks the map's entries and skips any whose weakly held listener has already been cleared.
     * With an empty index it returns early.
     */
    public void dispatchBindData(Object object) {
        if (index.isEmpty()) {
            return;
        }
        System.currentTimeMillis();
        Iterator<WeakEntry<String, DataBindListener>> iterator = index.values().iterator();
        while (iterator.hasNext()) {
            WeakEntry<String, DataBindListener> entry = iterator.next();
            DataBindListener listener = entry.get();
            if (listener != null) {
                listener.onBindData(object);
            }
        }
    }

    /**
     * A key that is already registered keeps its old listener, and the passed listener is returned
     * unchanged. Otherwise the result of the inherited put is returned.
     */
    public DataBindListener register(final DataBindListener listener, String dataBinderKey) {
        if (containsKey(dataBinderKey)) {
            return listener;
        }

        return super.put(dataBinderKey, listener);
    }
}
