/*
 * Opens a cached response body for a URL from a directory that stores each entry as a metadata
 * file and a body file, named by a hash of the URL with suffix .0 or .1. If the metadata shows
 * gzip Content-Encoding, the body is unzipped through Okio, so callers read decompressed bytes.
 */
package com.zallavo.im.jsapi.cachewebviewlib.utils;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;

import okio.BufferedSource;
import okio.ByteString;
import okio.GzipSource;
import okio.Okio;
import okio.Source;

public class OKHttpFile {
    public static final int ENTRY_METADATA = 0;
    public static final int ENTRY_BODY = 1;

    public static InputStream getCacheFile(File dir, String fileURL) {
        if (TextUtils.isEmpty(fileURL)) {
            return null;
        }
        // The lower-case hex MD5 of the URL's UTF-8 bytes names both files.
        String key = ByteString.encodeUtf8(fileURL.toString()).md5().hex();
        InputStream res = null;
        File cache0 = new File(dir.getAbsolutePath(), key + "." + ENTRY_METADATA);
        File cache1 = new File(dir.getAbsolutePath(), key + "." + ENTRY_BODY);
        if (cache0.exists() && cache1.exists()) {
            try {
                boolean isGzip = false;
                BufferedReader br = new BufferedReader(new FileReader(cache0), 1024);
                String line;
                while ((line = br.readLine()) != null) {
                    // This is a case-sensitive substring match within a single line, and the first
                    // matching line stops the scan.
                    if (line.contains("Content-Encoding") && line.contains("gzip")) {
                        isGzip = true;
                        break;
                    }
                }
                br.close();

                FileInputStream inputStream = new FileInputStream(cache1);
                if (isGzip) {
                    Source fs = Okio.source(inputStream);
                    GzipSource gzs = new GzipSource(fs);
                    BufferedSource bs = Okio.buffer(gzs);
                    InputStream inputStreamRes = bs.inputStream();
                    res = inputStreamRes;
                } else {
                    res = inputStream;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Returns null when the URL is empty, either file is missing, or reading fails; otherwise
        // the caller owns the stream and must close it.
        return res;
    }

}
