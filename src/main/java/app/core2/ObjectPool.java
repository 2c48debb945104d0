/*
 * Recycles instances per class: obtain pops a pooled object or builds a new one through the public
 * no-argument constructor, and recycle returns one to its class's list, capped at 100. Each list
 * is guarded by locking on its Class object.
 */
package app.core2;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ObjectPool<T> {
    public Map<Class, LinkedList> pools = new ConcurrentHashMap<>();

    public final LinkedList getPool(Class cls) {
        // Java monitors are reentrant, so obtain can call this while already holding the same
        // lock.
        synchronized (cls) {
            LinkedList linkedList = pools.get(cls);
            if (linkedList == null) {
                linkedList = new LinkedList();
                pools.put(cls, linkedList);
            }

            return linkedList;
        }
    }

    public T obtain(Class cls) {
        synchronized (cls) {
            LinkedList linkedList = getPool(cls);
            Object target = linkedList.poll();
            // On an instantiation failure the trace is printed and null is returned; cls must be
            // non-null, since locking on null throws.
            if (target == null && cls != null) {
                try {
                    target = cls.newInstance();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            return (T) target;
        }
    }

    /**
     * obtain typed as the class asked for.
     */
    public <E extends T> E acquire(Class<E> cls) {
        return cls.cast(obtain(cls));
    }

    public void recycle(T poolObject) {
        // Keyed by runtime class, so a subclass instance goes to its own list rather than its
        // declared type's.
        synchronized (poolObject.getClass()) {
            LinkedList linkedList = pools.get(poolObject.getClass());
            if (linkedList == null) {
                linkedList = new LinkedList();
                pools.put(poolObject.getClass(), linkedList);
            }

            // Once a list holds 100 objects, further ones are not kept.
            if (linkedList.size() < 100) {
                linkedList.add(poolObject);
            }
        }
    }
}
