package com.qihoo.miniapp.utils;

import android.content.Context;
import android.graphics.PointF;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.common.memory.PooledByteBuffer;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSubscriber;

import java.io.File;

import app.media3.FrescoUtils2;

/**
 * The mini-app's image cache helpers, on the app's FrescoUtils2.
 */
public class FrescoUtils {

    public static void loadBigImage(Context context, SubsamplingScaleImageView view, String url, int placeholder,
                                    PointF center, DataSubscriber<CloseableReference<PooledByteBuffer>> subscriber) {
        FrescoUtils2.loadIntoScaleView(context, view, url, placeholder, center, subscriber);
    }

    /** The image's file in Fresco's disk cache, or null when it isn't cached. */
    public static File getFileFromDiskCache(String url) {
        return FrescoUtils2.getDiskCacheFile(url);
    }

    public static void clearMemoryCaches() {
        FrescoUtils2.clearMemoryCaches2();
    }
}
