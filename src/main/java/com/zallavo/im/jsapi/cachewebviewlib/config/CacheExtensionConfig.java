package com.zallavo.im.jsapi.cachewebviewlib.config;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * The file extensions whose web resources the cache interceptor keeps on disk: static page
 * resources by default, more through addExtension (e.g. "jhtml").
 */
public class CacheExtensionConfig {

    public static final String[] DEFAULT_EXTENSIONS = {
            "html", "htm", "js", "css", "ico", "png", "jpg", "jpeg", "gif", "bmp", "webp", "svg",
            "ttf", "otf", "woff", "woff2", "eot", "json", "xml", "txt"
    };

    public final Set<String> extensions = new HashSet<>();

    public CacheExtensionConfig() {
        for (String extension : DEFAULT_EXTENSIONS) {
            extensions.add(extension);
        }
    }

    public CacheExtensionConfig addExtension(String extension) {
        if (!TextUtils.isEmpty(extension)) {
            extensions.add(normalize(extension));
        }
        return this;
    }

    public CacheExtensionConfig removeExtension(String extension) {
        if (!TextUtils.isEmpty(extension)) {
            extensions.remove(normalize(extension));
        }
        return this;
    }

    public boolean canCache(String extension) {
        return !TextUtils.isEmpty(extension) && extensions.contains(normalize(extension));
    }

    private static String normalize(String extension) {
        String e = extension.trim().toLowerCase();
        return e.startsWith(".") ? e.substring(1) : e;
    }
}
