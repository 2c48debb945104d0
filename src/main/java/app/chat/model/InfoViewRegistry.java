/*
 * Process-wide registry of contact observers, held weakly by key, that sends each data change to
 * every live observer whose filter accepts it.
 */
package app.chat.model;

import app.cache.WeakEntry;
import app.cache.WeakValueMap;

public class InfoViewRegistry extends WeakValueMap<String, DataObserver> {
    public static InfoViewRegistry instance;

    static {
        instance = new InfoViewRegistry();
    }

    public static InfoViewRegistry getInstance() {
        return instance;
    }

    /**
     * Entries whose observer was collected give null and are skipped; each remaining observer gets
     * dataChange only if its accept returns true.
     */
    public void dispatchDataChange(Object data, ContactType contactType) {
        for (WeakEntry<String, DataObserver> weakEntry : this.index.values()) {
            DataObserver infoView = weakEntry.get();
            if (infoView == null) {
                continue;
            }
            if (infoView.accept(data, contactType)) {
                infoView.dataChange(data, contactType);
            }
        }
    }

    /**
     * Observers are keyed by getKey, so a second observer with the same key takes the first one's
     * slot.
     */
    public DataObserver registerObserver(DataObserver infoView) {
        return super.put(infoView.getKey(), infoView);
    }

}
