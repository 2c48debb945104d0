/*
 * Gives application code one entry point to the shared HTTP stack. get() returns a lazily created
 * singleton that delegates the client to HttpClient and the host URL to NetPipelineFactory.
 * getRetrofit caches one Retrofit per base URL. getIOScheduler supplies a shared 15-thread
 * scheduler for request work.
 */
package com.qihoo.miniapp.http;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class HttpManager {

    public volatile static HttpManager INSTANCE;
    public static final String EXTAR_HEADER = "KOOK_EXTAR";
    public static final String NO_EXTAR_HEADER = "KOOK_EXTAR:NO";
    public volatile static Retrofit retrofit;
    public static Scheduler mScheduler;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public final static String HEADER_DO_NOT_ENCRYPT = "DO_NOT_ENCRYPT:true";

    public OkHttpClient getClient() {
        return HttpClient.getClient();
    }

    /**
     * Rebuilds the cached Retrofit whenever its base URL's string form differs from the current
     * host, so a host change takes effect on the next call.
     */
    public Retrofit getRetrofit() {
        String httpUrl = getHttpNetUrl();
        if (retrofit == null || !retrofit.baseUrl().toString().equals(httpUrl))
            retrofit = HttpClient.createRetrofit(httpUrl);
        return retrofit;
    }


    public String getHttpNetUrl() {
        return NetPipelineFactory.getInstance().getHostUrl();
    }

    /**
     * Double-checked locking on the volatile field creates at most one instance.
     */
    public static HttpManager get() {
        if (INSTANCE == null) {
            synchronized (HttpManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new HttpManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Backed by a fixed pool of 15 threads, so at most 15 tasks on this scheduler run at once; the
     * rest queue.
     */
    public static Scheduler getIOScheduler() {
        if (mScheduler == null) {
            synchronized (Scheduler.class) {
                if (mScheduler == null) {
                    mScheduler = Schedulers.from(Executors.newFixedThreadPool(15));
                }
            }
        }
        return mScheduler;
    }


}
