/*
 * Downloads one URL into a ".tmp" file beside the target and renames it to the target when the
 * body has been fully read. Both start (asynchronous, one attempt) and execute2 (blocking, up to
 * retryCount attempts) run the same sequence. First prepareFile fixes the temp file and the resume
 * offset. Then buildRequest asks for bytes from that offset. Finally writeResponse streams the
 * body in and reports to the listener. The streaming loop shares the canceled flag and the
 * listener with cancel, so cancel stops a running write at its next chunk and clears the listener.
 */
package app.file.download;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadTask {

    public String url;
    /**
     * Number of attempts execute2 makes; setRetryCount ignores values below 1.
     */
    public int retryCount = 1;
    /**
     * Total size passed with progress; only the first successful response sets it, because later
     * ones see a non-zero value.
     */
    public long totalBytes;
    /**
     * Byte offset the next request starts at: the temp file's length when resume is on, otherwise
     * 0.
     */
    public long resumeOffset;
    public boolean resumeSupported = true;
    public File tempFile;
    public File targetFile;
    public String cookie;
    public DownloadListener2 listener;
    public Call call;
    public boolean canceled;

    public OkHttpClient client;

    /**
     * Shared client built once at class load with IPv4-first DNS; it is used when no client, or a
     * null client, is given.
     */
    public static OkHttpClient httpClient;

    static {
        // If setting the platform's default SSL socket factory throws, the client is built without
        // it and keeps the same DNS.
        try {
            httpClient = new OkHttpClient.Builder()
                .sslSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault())
                .dns(new Ipv4FirstDns())
                .build();
        } catch (Exception e) {
            httpClient = new OkHttpClient.Builder().dns(new Ipv4FirstDns()).build();
        }
    }

    public DownloadTask(String url, File file) {
        this(url, file, httpClient);
    }

    public DownloadTask(String url, File file,OkHttpClient client) {
        this.url = url;
        this.targetFile = file;
        this.client = client;
        if (this.client == null) this.client = httpClient;
    }

    /**
     * Sets the flag that the write loop and execute2 check, cancels any call in flight, and drops
     * the listener, so later callbacks find none unless a new listener is set.
     */
    public void cancel() {
        this.canceled = true;
        if (call != null) call.cancel();
        this.listener = null;
    }

    /**
     * Makes one attempt on OkHttp's dispatcher threads; retryCount plays no part here.
     */
    public void start() {
        prepareFile();
        call = buildRequest(resumeOffset);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                if (listener != null) listener.onFail(url);
            }
            @Override
            public void onResponse(Call call, Response response) {
                if (!writeResponse(response, resumeOffset) && listener != null && !canceled) listener.onFail(url);
            }
        });
    }

    // With resume support the download continues from the temp file's current length
    public final void prepareFile() {
        // For example, /x/a.apk gives /x/a.apk.tmp, so repeated runs for one target find the same
        // partial data.
        tempFile = new File(targetFile.getAbsoluteFile() + ".tmp");
        // A missing temp file has length 0, so a fresh download starts at byte 0.
        resumeOffset = resumeSupported ? tempFile.length() : 0;
        if (!resumeSupported && tempFile.exists()) tempFile.delete();
        if (!tempFile.getParentFile().exists()) tempFile.getParentFile().mkdirs();
    }

    public final Call buildRequest(long startPosition) {
        Request.Builder builder = new Request.Builder()
            .url(url)
            .header("KOOK_EXTAR", "NO");
        // For example, offset 5000 gives "bytes=5000-", which asks for everything from that byte
        // to the end.
        if(resumeSupported)
            builder.header("RANGE", "bytes=" + startPosition + "-");
        if (!TextUtils.isEmpty(cookie))  builder.addHeader("Cookie", cookie);
        Request request = builder.build();
        return client.newCall(request);
    }

    /**
     * Returns true only when the body is read to its end with no IOException and no cancellation;
     * a non-2xx response returns false at once.
     */
    public final boolean writeResponse(Response response, long start) {
        ResponseBody body = response.body();
        if (!response.isSuccessful()) {
            response.close();
            return false;
        }
        // A full 200 body replaces the partial file from its first byte.
        if (response.code() != 206) start = 0;
        // For example, resuming at 5000 with 3000 bytes remaining gives 8000.
        if (totalBytes == 0) totalBytes = body.contentLength() + start;
        InputStream is = body.byteStream();
        RandomAccessFile raf = null;
        FileChannel fc = null;
        try {
            // Mode "rwd" writes each content change through to storage synchronously.
            raf = new RandomAccessFile(tempFile, "rwd");
            fc = raf.getChannel();
            raf.seek(start);
            long last = System.currentTimeMillis(), cur, pos = start;
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer)) != -1) {
                raf.write(buffer, 0, len);
                pos += len;
                cur = System.currentTimeMillis();
                // progress is reported at most every 200 ms
                DownloadListener2 l = listener;
                if (l != null && cur - last > 200) {
                    l.onUpdateProgress(url, totalBytes, pos);
                    last = cur;
                }
                // Cancellation is checked after each chunk, so one more chunk may still be
                // written; the temp file is kept, which lets a later run resume from it.
                if (canceled) {
                    l = listener;
                    if (l != null) l.onCancel(url);
                    return false;
                }
            }
            tempFile.renameTo(targetFile);
            if (listener != null) listener.onSuccess(url, targetFile.getAbsolutePath());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The stream, the channel and the file are closed on every path, including the early
            // return on cancel.
            try {
                is.close();
                if (null != fc) fc.close();
                if (null != raf) raf.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    public DownloadTask setCookie(String cookie) {
        this.cookie = cookie;
        return this;
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    public void setRetryCount(int retryCount) {
        if(retryCount > 0) this.retryCount = retryCount;
    }

    public void setResumeSupported(boolean resumeSupported) {
        this.resumeSupported = resumeSupported;
    }

    /**
     * Each attempt recomputes the offset from the temp file, so with resume on the bytes from a
     * failed attempt are kept. For example, with retryCount 3, if the first attempt dies at 4096
     * bytes, the second asks for "bytes=4096-". The loop stops on success or cancel, and onFail
     * fires once after every attempt has failed, unless the task was canceled.
     */
    public boolean execute2() {
        boolean ret = false;
        int i = 0;
        try {
            while(i < retryCount){
                prepareFile();
                call = buildRequest(resumeOffset);
                try {
                    Response response = call.execute();
                    ret = writeResponse(response, resumeOffset);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                i++;
                if(canceled || ret) {
                    break;
                }
            }
            if(!ret && listener != null && !canceled) {
                listener.onFail(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null && !canceled) listener.onFail(url);
            return false;
        }
        return ret;
    }

}
