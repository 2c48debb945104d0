/*
 * Builds Fresco cache keys from a normalized form of the request URI, so requests whose URIs
 * differ only in parts dropped by normalizeUri share cache entries. Bitmap keys also carry the
 * resize, rotation and decode options and any postprocessor, while encoded keys use the normalized
 * URI alone. One shared instance is created lazily under a lock by getInstance.
 */
package app.imagecache;

import android.net.Uri;

import androidx.annotation.Nullable;

import app.url.UrlUtils;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.cache.BitmapMemoryCacheKey;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;

/**
 * 图片缓存Uri工厂类
 */
public class UriCacheKeyFactory implements CacheKeyFactory {


    public static UriCacheKeyFactory instance;

    public static synchronized UriCacheKeyFactory getInstance() {
        if (instance == null) {
            instance = new UriCacheKeyFactory();
        }
        return instance;
    }

    /**
     * 规范化uri
     *
     * @param uriString
     * @return
     */
    public static String normalizeUri(String uriString) {
        if (uriString == null) {
            // A null URI maps to the empty string, so all such requests share one key.
            return "";
        }
        String uri = uriString;
        if (UrlUtils.isIpAddress(uri)) {
            // 只取?后面的参数部分作为缓存key，并去除access_token、fuid、uid参数
            if (uri.contains("?")) {
                uri = uri.split("[?]", -1)[1];
                if (uri.contains("access_token")) {
                    uri = UrlUtils.removeQueryParam(uri, "access_token");
                }
                if (uri.contains("fuid")) {
                    uri = UrlUtils.removeQueryParam(uri, "fuid");
                }
                if (uri.contains("uid")) {
                    // These are substring tests, so a query holding only fuid also passes the uid
                    // test and is handed to removeQueryParam again.
                    uri = UrlUtils.removeQueryParam(uri, "uid");
                }
            }
        }
        // URIs that are not accepted by isIpAddress, or that have no '?', are returned unchanged,
        // so the full string forms the key.
        return uri;
    }

    public String toCacheKeySource(Uri uri) {

        return normalizeUri(uri.toString());
    }

    @Override
    public CacheKey getBitmapCacheKey(ImageRequest request, Object o) {
        // No postprocessor parts are set, so this key identifies plain decoded bitmaps; o is the
        // caller context, passed through unchanged.
        return new BitmapMemoryCacheKey(toCacheKeySource(request.getSourceUri())
                .toString(), request
                .getResizeOptions(), request.getRotationOptions(), request.getImageDecodeOptions
                (), null, null, o);
    }

    @Override
    public CacheKey getEncodedCacheKey(ImageRequest request, @Nullable Object o) {
        return getEncodedCacheKey(request, request.getSourceUri(), o);
    }

    @Override
    public CacheKey getPostprocessedBitmapCacheKey(ImageRequest request, Object o) {
        String postprocessorName = null;
        CacheKey postprocessorCacheKey = null;
        Postprocessor postprocessor = request.getPostprocessor();
        if (postprocessor != null) {
            // Both the postprocessor's own key and its class name go into the bitmap key, so
            // different postprocessors on the same URI produce separate cache entries.
            postprocessorCacheKey = postprocessor.getPostprocessorCacheKey();
            postprocessorName = postprocessor.getClass().getName();
        }

        return new BitmapMemoryCacheKey(toCacheKeySource(request.getSourceUri())
                .toString(), request
                .getResizeOptions(), request.getRotationOptions(), request.getImageDecodeOptions
                (), postprocessorCacheKey, postprocessorName, o);
    }

    @Override
    public CacheKey getEncodedCacheKey(ImageRequest request, Uri uri, @Nullable Object o) {
        // Only the normalized URI forms the encoded key, so one encoded entry serves every resize,
        // rotation or decode option of the same image.
        return new SimpleCacheKey(toCacheKeySource(uri).toString());
    }


}
