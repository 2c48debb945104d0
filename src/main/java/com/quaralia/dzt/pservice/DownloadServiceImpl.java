/*
 * Adjusts HTTP headers for the download service. An If-Match header is renamed to If-Range, and
 * the range value "bytes=0-0" is widened to "bytes=0-". Every header is allowed.
 */
package com.quaralia.dzt.pservice;

import android.text.TextUtils;

import com.quaralia.core.net.service.IDownloadServiceProvider;

public class DownloadServiceImpl implements IDownloadServiceProvider {
    @Override
    public String[] normalizeHeader(String name, String value) {
        String normalizedName = name;
        String normalizedValue = value;

        if ("If-Match".equalsIgnoreCase(name)) {
            normalizedName = "If-Range";
        }
        // This value check is independent of the header name. It turns a request for only the
        // first byte into one for the whole content from offset 0.
        if (TextUtils.equals(value, "bytes=0-0")) {
            normalizedValue = "bytes=0-";
        }
        return new String[]{normalizedName, normalizedValue};
    }

    @Override
    public boolean allowHeader(String name, String value) {
        return true;
    }
}
