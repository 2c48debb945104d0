/*
 * Thin front end for avatar loading that forwards every call to FrescoImageHelper's static
 * methods, so FrescoImageHelper.init must have run before any method here that reaches the
 * provider. Callers load a URL into a SimpleDraweeView with a placeholder (a letter drawable, a
 * resource or a given drawable), build a letter drawable directly, or pre-fill Fresco's main file
 * cache from a local file so that later loads of that URL can hit the cache.
 */
package image.avatar;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.quaralia.ccim.R;
import com.facebook.cache.common.WriterCallback;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.common.FileCopier;
import app.media3.FrescoUtils2;

public class AvatarLoader {
    /**
     * Shared instance; the class keeps no state of its own, so every instance behaves the same.
     */
    public static AvatarLoader instance = new AvatarLoader();

    /**
     * Copies the local file into Fresco's main file cache twice, under the avatar-sized key and
     * under the size-0 key, so a later load through either the resized path or the full-size path
     * can find it. Any failure, such as a missing file, is printed and swallowed. With
     * DefaultImageProvider both keys are the url itself.
     */
    public void cacheAvatarFile(final String url, long orgId, final String filePath) {
        try {
            String normalCacheKey = getCacheKey(url, orgId);
            final String cacheKey = getSizedCacheKey(url, orgId, 0, 0);
            FrescoUtils2.insertToMainFileCache(normalCacheKey, new WriterCallback() {
                @Override
                public void write(OutputStream outputStream) throws IOException {
                    FileCopier.copy(new FileInputStream(filePath), outputStream);
                }
            });
            FrescoUtils2.insertToMainFileCache(cacheKey, new WriterCallback() {
                @Override
                public void write(OutputStream outputStream) throws IOException {
                    FileCopier.copy(new FileInputStream(filePath), outputStream);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setCacheSize(long megaByte) {
    }

    /**
     * Corner radius 0 makes DefaultImageProvider build a square-cornered rectangle rather than an
     * oval.
     */
    public Drawable createLetterDrawable(long orgId, String name) {
        return FrescoImageHelper.createLetterDrawable(orgId, name, 0);
    }

    /**
     * Key for the avatar-sized load paths; an empty or null url gives an empty key without calling
     * the provider.
     */
    public String getCacheKey(String url, long orgId) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return FrescoImageHelper.getResizedUrl(url, orgId);
    }

    public String getSizedCacheKey(String url, long orgId, int width, int height) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return FrescoImageHelper.getUrl(url, orgId, width, height);
    }

    public Drawable getAvatarDrawable(String name, long orgId) {
        return createLetterDrawable(orgId, name);
    }

    /**
     * The placeholder is a letter drawable whose shape follows the view's current rounding:
     * circle, corner radius or square.
     */
    public void loadAvatar(SimpleDraweeView imageView, String name, String url, long orgId) {
        FrescoImageHelper.setImageWithThumb(imageView, name, url, orgId);
    }

    /**
     * Resolves the resource through ContextCompat, while loadImageWithResId resolves it through
     * Resources; both end in FrescoImageHelper.setImage.
     */
    public void loadImageWithPlaceholder(SimpleDraweeView imageView, String url, long orgId, @DrawableRes int placeHolderResID) {
        loadImageWithDrawable(imageView, url, orgId, ContextCompat.getDrawable(imageView.getContext(), placeHolderResID));
    }

    public void loadImageWithResId(SimpleDraweeView imageView, String url, long orgId, int placeHolderResID) {
        FrescoImageHelper.setPlaceholderRes(imageView, url, orgId, placeHolderResID);
    }

    public void loadImageWithDrawable(SimpleDraweeView imageView, String url, long orgId, Drawable drawable) {
        FrescoImageHelper.setImage(imageView, url, orgId, drawable);
    }

    public void loadDefaultAvatar(SimpleDraweeView imageView, String url, long orgId) {
        loadImageWithDrawable(imageView, url, orgId, imageView.getContext().getResources().getDrawable(R.drawable.avatar_default));
    }

    public void loadDefaultAvatarSmall(SimpleDraweeView imageView, String url, long orgId) {
        // The URL asks for size 0 (full size), but decoding is still scaled to the avatar size
        // because applyImage receives isOriginSize false.
        FrescoImageHelper.setImageNoResize(imageView, url, orgId, imageView.getContext().getResources().getDrawable(R.drawable.avatar_default));
    }

    public void loadAvatarWithPlaceholderRes(SimpleDraweeView imageView, String url, long orgId, @DrawableRes int placeHolderResID) {
        loadAvatarWithDrawable(imageView, url, orgId, ContextCompat.getDrawable(imageView.getContext(), placeHolderResID));
    }

    public void loadAvatarWithDrawable(SimpleDraweeView imageView, String url, long orgId, Drawable drawable) {
        FrescoImageHelper.setImageNoResize(imageView, url, orgId, drawable);
    }
}
