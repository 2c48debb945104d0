/*
 * Builds the image pipeline configuration and initializes Fresco once a per-user root directory is
 * known. The disk cache sits under that root, in a directory whose name and version come from
 * UserFile. Its size limits shrink in three tiers as device storage runs low. Network fetches use
 * the HTTP client from TokenManager, cache keys come from a custom factory, the memory cache is
 * sized from the ActivityManager, and stats go to a tracker that does nothing.
 */
package app.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.zallavo.sdk.wrapper.file.UserFile;

import java.io.File;

import app.imagecache.MemoryCacheParamsSupplier;
import app.imagecache.UriCacheKeyFactory;
import app.media3.FrescoUtils2.NoopCacheStatsTracker;
import app.plugin.base.TokenManager;

public class FrescoInitializer {

    /**
     * These are byte counts: 400 × 1024 × 1024 = 419,430,400 for normal storage, 100 MiB when
     * storage is low and 20 MiB when it is very low. They are public and not final, so a change
     * takes effect only if it is made before initFresco builds the config.
     */
    public static long maxDiskCacheSize = 400L * 1024 * 1024;
    public static long maxLowDiskCacheSize = 100L * 1024 * 1024;
    public static long maxVeryLowDiskCacheSize = 20L * 1024 * 1024;

    public static void initFresco(Context context){
        final String rootPath = UserFile.getInstance().getUserRootPath();
        // With no user root path this returns early, so Fresco is not initialized by this call.
        // Anything that uses the pipeline before a later successful call would find it
        // uninitialized.
        if (TextUtils.isEmpty(rootPath)) {
            return;
        }

        //指定存放缓存文件的文件目录。
        final DiskCacheConfig mainCache = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryName(UserFile.getInstance().getFrescoImageDirectoryName())
                .setBaseDirectoryPathSupplier(new Supplier<File>() {
                    @Override
                    public File get() {
                        // The supplier captures the root path read at the start of this call. A
                        // later change of user does not move the cache unless initFresco runs
                        // again.
                        return new File(rootPath);
                    }
                })
                .setVersion(UserFile.getInstance().getFrescoVersion())
                .setMaxCacheSize(maxDiskCacheSize)
                .setMaxCacheSizeOnLowDiskSpace(maxLowDiskCacheSize)
                .setMaxCacheSizeOnVeryLowDiskSpace(maxVeryLowDiskCacheSize)
                .build();

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        NoopCacheStatsTracker statsListenerTracker = new NoopCacheStatsTracker();

        ImagePipelineConfig frescoConfig = OkHttpImagePipelineConfigFactory
                .newBuilder(context, TokenManager.getInstance().getHttpClient())
                .setMainDiskCacheConfig(mainCache)
                .setCacheKeyFactory(UriCacheKeyFactory.getInstance())  //增加自定义 cachekey
                .setBitmapMemoryCacheParamsSupplier(new MemoryCacheParamsSupplier(mActivityManager))
                .setImageCacheStatsTracker(statsListenerTracker)
                .build();
        // Everything above only builds configuration objects. This call is what puts them into
        // effect for the whole process.
        Fresco.initialize(context, frescoConfig);
    }
}
