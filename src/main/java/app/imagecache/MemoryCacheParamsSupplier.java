package app.imagecache;

import android.app.ActivityManager;
import android.os.Build;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

/**
 * 根据应用可用内存提供Fresco的内存缓存参数
 */
public class MemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {
    public ActivityManager activityManager;

    public MemoryCacheParamsSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        // The total size limit is the same on every version. Only the entry cap differs: 56 from
        // Lollipop on, 256 before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new MemoryCacheParams(
                    computeMemoryCacheSize(),           // Max total size of elements in
                    // the cache
                    56,                                 // Max entries in the cache
                    Integer.MAX_VALUE,                  // Max total size of elements in
                    // eviction queue
                    Integer.MAX_VALUE,                  // Max length of eviction queue
                    Integer.MAX_VALUE);                 // Max cache entry size
        } else {
            return new MemoryCacheParams(
                    computeMemoryCacheSize(),           // Max total size of elements in
                    // the cache
                    256,                      // Max entries in the cache
                    Integer.MAX_VALUE,                  // Max total size of elements in
                    // eviction queue
                    Integer.MAX_VALUE,                  // Max length of eviction queue
                    Integer.MAX_VALUE);                 // Max cache entry size
        }
    }

    public final int computeMemoryCacheSize() {
        final int MAX_SIZE = Integer.MAX_VALUE;

        // getMemoryClass is in megabytes and is converted to bytes here.
        int maxMemory = Math.min(activityManager.getMemoryClass() * ByteConstants.MB, MAX_SIZE);
        int size;
        // The limits are tiered. Under 32MB the cache gets 4MB, and under 64MB it gets 6MB.
        // Gingerbread or older gets 8MB. Otherwise a quarter is used, so a memory class of 128
        // gives 32MB.
        if (maxMemory < 32 * ByteConstants.MB) {
            size = 4 * ByteConstants.MB;
        } else if (maxMemory < 64 * ByteConstants.MB) {
            size = 6 * ByteConstants.MB;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD) {
            size = 8 * ByteConstants.MB;
        } else {
            size = maxMemory / 4;
        }

        return size;
    }
}
