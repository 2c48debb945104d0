package app.media3;

import android.net.Uri;

import com.facebook.common.util.UriUtil;

/**
 * The "res:///id" form of a drawable resource, which Fresco's image views load like any other
 * image URI. Callers ask for it under several names; all give the same URI.
 */
public final class ResourceUriUtil {

    private ResourceUriUtil() {
    }

    public static Uri getUri(int resId) {
        return UriUtil.getUriForResourceId(resId);
    }

    public static Uri getResourceUri(int resId) {
        return getUri(resId);
    }

    public static Uri fromResource(int resId) {
        return getUri(resId);
    }

    public static Uri fromResId(int resId) {
        return getUri(resId);
    }

    public static String fromRes(int resId) {
        return getUri(resId).toString();
    }
}
