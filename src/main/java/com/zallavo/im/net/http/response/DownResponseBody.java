/*
 * Wraps an OkHttp response body so that reading the download reports progress on the RxBus, tagged
 * with the download url. Length and content type pass straight through to the wrapped body, while
 * source() builds, once, a buffered source over a counting ForwardingSource.
 */
package com.zallavo.im.net.http.response;

import app.bus.RxBus;
import app.net.api2.FileDownloadApi;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class DownResponseBody extends ResponseBody {

    public ResponseBody responseBody;
    public BufferedSource bufferedSource;
    public FileDownloadApi.DownloadMarker downloadListener;
    public final String url;


    public DownResponseBody(String url, ResponseBody body) {
        this.responseBody = body;
        this.url = url;
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public BufferedSource source() {
        // Built lazily and kept, so every call to source() returns the same buffer and one shared
        // byte counter.
        if (bufferedSource == null) {
            Source source = source(responseBody.source());
            bufferedSource = Okio.buffer(source);
        }
        return bufferedSource;
    }

    // Wraps the source so that each read posts the download progress for this url
    private Source source(Source source) {
        return new ForwardingSource(source) {
            public long bytesReaded = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // End of stream returns -1, which adds nothing to the running total.
                bytesReaded += bytesRead == -1 ? 0 : bytesRead;
                FileDownloadApi.DownloadRange item = new FileDownloadApi.DownloadRange();
                // startOffset carries the total length, not a start position; with a 1000-byte
                // body read as 400 then 600, the posts are 1000/400 and then 1000/1000. A final
                // post is also made on the end-of-stream read. OkHttp gives -1 here when the
                // length is unknown.
                item.startOffset = contentLength();
                item.endOffset = bytesReaded;
                // Tagging with url lets subscribers pick out progress for one download among
                // several.
                RxBus.getInstance().postTagged(url, item);
                return bytesRead;
            }
        };
    }
}
