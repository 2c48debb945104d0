package com.qihoo.miniapp.http.interceptor;

import com.qihoo.miniapp.http.download.DownloadProgressListener;
import com.qihoo.miniapp.http.download.ProgressResponseBody;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Reports the download progress of each response body to the listener as it is read.
 */
public class ProgressInterceptor implements Interceptor {

    private final DownloadProgressListener listener;

    public ProgressInterceptor(DownloadProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (response.body() == null) {
            return response;
        }
        return response.newBuilder().body(new ProgressResponseBody(response.body(), listener)).build();
    }
}
