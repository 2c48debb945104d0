/*
 * Builds an image URL from the file URL that KKVersionConfig.webUrl gives for a path and track id,
 * plus a size suffix.
 */
package app.recall;

import com.zallavo.config.KKVersionConfig;

public class ImageUrls {

    /**
     * A null size matches no branch and adds nothing. For comparison, MEDIUM adds &image_type=m.
     */
    public static String imageTypeSuffix(ImageSize size) {
        if (size == ImageSize.SMALL) {
            return "&image_type=s";
        } else if (size == ImageSize.MEDIUM) {
            return "&image_type=m";
        } else if (size == ImageSize.LARGE) {
            return "&image_type=l";
        } else if (size == ImageSize.PREVIEW) {
            return "&preview=1";
        }
        return "";
    }

    public static String buildImageUrl(String path, long trackId, ImageSize size) {
        return KKVersionConfig.webUrl.getFileUrl(path, trackId) + imageTypeSuffix(size);
    }

}
