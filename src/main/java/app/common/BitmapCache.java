/*
 * Caches decoded bitmaps for the whole process in the SoftValueMap this class extends, keyed by
 * any object. loadBitmap decodes an app resource when its id misses and then stores the result
 * under that id, so later calls reuse it.
 */
package app.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.cache.SoftValueMap;

public class BitmapCache extends SoftValueMap<Object, Bitmap> {

    public static BitmapCache instance;

    public BitmapCache() {
        super();
    }

    public static BitmapCache getInstance() {
        if (instance == null) instance = new BitmapCache();
        return instance;
    }

    public static final long serialVersionUID = 2385756148807903797L;

    public void cacheBitmap(Bitmap bm, Object id) {
        super.put(id, bm);
    }

    /**
     * The lookup key is the resource id boxed as an Integer, so only bitmaps cached under that
     * Integer are hit. On a miss the resource is decoded and stored under the same key.
     */
    public Bitmap loadBitmap(int id, Context context) {
        Bitmap result = get(id);
        if (result == null) {
            result = BitmapFactory
                .decodeResource(context.getResources(), id);
            cacheBitmap(result, id);
        }
        return result;
    }
}
