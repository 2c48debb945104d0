/*
 * Wraps a ResponseBody so that reads through its source count bytes and report them to a
 * DownloadProgressListener. Length and type come from the wrapped body, and the counting source is
 * created once and reused.
 */
package com.qihoo.miniapp.http.download;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 封装进度的ResponseBody
 * 更改读取流里面的source实现文件的下载进度显示
 */
public class ProgressResponseBody extends ResponseBody {
    public ResponseBody responseBody;//包装的response
    public BufferedSource bufferedSource;//okio输入流的桥接类
    public DownloadProgressListener listener;//注册观察者
    public String tag;

    public ProgressResponseBody(ResponseBody responseBody, DownloadProgressListener listener) {
        this.responseBody = responseBody;
        this.listener = listener;
    }

    /**
     * With this constructor the listener stays null, so reads send no updates unless the public
     * field is set later.
     */
    public ProgressResponseBody(ResponseBody responseBody, String tag) {
        this.responseBody = responseBody;
        this.tag = tag;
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
        // Wrapping only once keeps one byte counter across calls instead of restarting it.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    /**
     * 包装source，统计读取进度
     */
    private Source source(Source source){
        return new ForwardingSource(source) {
            //当前读取进度
            public long bytesReaded = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                //每次读取之后累加读取的长度
                bytesReaded += (bytesRead == -1) ? 0 : bytesRead;
                //将当前进度通过观察者通知出去
                if (listener != null) {
                    // Runs on every read, even the final one that returns -1: reading 8192 then
                    // 4096 bytes of a 12288-byte body reports 8192, then 12288, then 12288 again;
                    // the total is -1 if the length is unknown.
                    listener.update(new DownLoadStateBean(contentLength(), bytesReaded, tag));
                }
                return bytesRead;
            }
        };
    }
}
