/*
 * Hands out three Retrofit instances for the API, upload and link base URLs from the Session's URL
 * config. Each is cached in a static field and rebuilt through HttpClientProvider.createRetrofit
 * when the configured URL no longer matches its base URL. All of them use the shared client, which
 * must be built first.
 */
package app.network2;

import com.google.gson.Gson;

import app.common.JsonHelper;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class RetrofitProvider {
    public static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");


    public volatile static RetrofitProvider instance;

    public volatile static Retrofit uploadRetrofit;
    public volatile static Retrofit linkRetrofit;
    public volatile static Retrofit apiRetrofit;

    /**
     * Double-checked locking: instance is volatile, so a thread past the outer check sees a fully
     * built object.
     */
    public static RetrofitProvider getInstance() {
        if (instance == null) {
            synchronized (RetrofitProvider.class) {
                if (instance == null) {
                    instance = new RetrofitProvider();
                }
            }
        }
        return instance;
    }

    public Gson getGson() {
        return JsonHelper.gson;
    }

    public OkHttpClient getClient() {
        return HttpClientProvider.client;
    }

    public UrlConfig getUrlConfig() {
         return Session.getInstance().getUrlConfig();
    }

    public Retrofit getApiRetrofit() {
        String url = getUrlConfig().getApiUrl();

        // For example, after Session.create installs a config with a new API URL, the next call
        // builds a fresh instance. Concurrent callers may each build one, and the last write wins.
        if (apiRetrofit == null || !apiRetrofit.baseUrl().toString().equals(url)) {
            apiRetrofit = HttpClientProvider.createRetrofit(url);
        }

        return apiRetrofit;
    }

    public Retrofit getUploadRetrofit() {
        String url = getUrlConfig().getUploadUrl();

        if (uploadRetrofit == null || !uploadRetrofit.baseUrl().toString().equals(url)) {
            uploadRetrofit = HttpClientProvider.createRetrofit(url);
        }

        return uploadRetrofit;
    }

    public Retrofit getLinkRetrofit() {
        String url = getUrlConfig().getLinkUrl();

        if (linkRetrofit == null || !linkRetrofit.baseUrl().toString().equals(url)) {
            linkRetrofit = HttpClientProvider.createRetrofit(url);
        }

        return linkRetrofit;
    }
}
