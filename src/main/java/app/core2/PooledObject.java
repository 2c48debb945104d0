/*
 * Base object drawn from one shared static pool through obtain; putPool resets it with clear,
 * which is empty here, and hands it back to the pool.
 */
package app.core2;

import android.os.Parcel;

public class PooledObject {
    public static ObjectPool<PooledObject> objectPool = new ObjectPool<>();

    public static PooledObject obtain() {
        return objectPool.obtain(PooledObject.class);
    }

    public void initFromParcel(Parcel in) {
    }

    public void putPool() {
        clear();
        objectPool.recycle(this);
    }

    public void clear() {
    }
}
