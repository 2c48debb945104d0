/*
 * Finds a MIME type for a URL by stripping the fragment, query and path to get a lower-case
 * extension, then asking Android's MimeTypeMap, which returns null for an unknown extension.
 */
package com.zallavo.im.jsapi.cachewebviewlib.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class MimeTypeMapUtils {

    public static String getFileExtensionFromUrl(String url) {
        String lowerCaseUrl = url.toLowerCase();
        String fileExtension = "";
        if (!TextUtils.isEmpty(lowerCaseUrl)) {
            //cut off the fragment
            int indexOfSharp = lowerCaseUrl.lastIndexOf('#');
            // Cuts at '#' or '?' only when the marker is past index 0, so a marker in the first
            // position stays in place.
            if (indexOfSharp > 0) {
                lowerCaseUrl = lowerCaseUrl.substring(0, indexOfSharp);
            }
            //cut off parameters xxx.mp4?a=1&b=2
            int indexOfPsw = lowerCaseUrl.lastIndexOf('?');
            if (indexOfPsw > 0) {
                lowerCaseUrl = lowerCaseUrl.substring(0, indexOfPsw);
            }
            //cut off xxx/xxx/xxx.mp4
            int slashIndex = lowerCaseUrl.lastIndexOf('/');
            if (slashIndex >= 0) {
                lowerCaseUrl = lowerCaseUrl.substring(slashIndex + 1);
            }
            if (!lowerCaseUrl.isEmpty()) {
                // The last dot wins and no dot gives "": ".../Clip.MP4?a=1#t" becomes "clip.mp4"
                // and then "mp4", while "a.tar.gz" gives "gz".
                int extIndex = lowerCaseUrl.lastIndexOf('.');
                if (extIndex >= 0) {
                    fileExtension = lowerCaseUrl.substring(extIndex + 1);
                }
            }
        }
        return fileExtension;
    }

    public static String getMimeTypeFromExtension(String fileExtension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
    }

    public static String getMimeTypeFromUrl(String url) {
        // Composes the two steps; an empty extension is passed through unchanged.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtensionFromUrl(url));
    }
}
