/*
 * Plug-in point that supplies per-size avatar URLs and letter placeholder drawables.
 */
package image.avatar;

import android.graphics.drawable.Drawable;

public interface ImageProvider {
    String getUrl(String imageUrl, long orgId, int width, int height);

    Drawable createDrawable(long orgId, String displayName, int cornerRadius);
}
