/*
 * Recycles objects through a bounded free list that all threads share under LOCK, to cut
 * allocations.
 */
package app.common;

/**
 * pooled params
 */
public class PooledObject {

    private static final int MAX_POOL_SIZE = 30;

    public static final Object LOCK = new Object();

    public static PooledObject sPool;
    public static int sPoolSize;

    public String title = "";
    public String subtitle = "";
    public String summary = "";

    public PooledObject next;
    public int flags; // general uses

    /**
     * Pops the list head when one is pooled, and otherwise allocates. A fresh object has empty
     * strings and zero flags.
     */
    public static PooledObject obtain() {
        synchronized (LOCK) {
            if (sPool != null) {
                PooledObject m = sPool;
                sPool = m.next;
                m.next = null;
                sPoolSize--;
                return m;
            }
        }

        return new PooledObject();
    }

    public void recycle() {
        synchronized (LOCK) {
            // With 30 already pooled, the object is dropped unchanged. Otherwise it is pushed and
            // reset, so callers must not touch it after recycling.
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;

                title = subtitle = summary = "";
                flags = 0;
            }
        }
    }

}
