package frame.library.web.config;

import android.net.Uri;

/**
 * Reads the page settings that an H5 address carries in its query (ejs_nav_bgcolor, ...).
 */
public class UrlQueryReader {

    /** The value of {@code key} in the query of {@code uri}; null when absent or unreadable. */
    public String getParameter(Uri uri, String key) {
        if (uri == null || key == null || !uri.isHierarchical()) {
            return null;
        }
        return uri.getQueryParameter(key);
    }
}
