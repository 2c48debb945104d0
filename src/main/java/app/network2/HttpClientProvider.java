/*
 * Builds and holds one shared OkHttpClient and makes Retrofit instances on it with Gson conversion
 * and RxJava2 call adapters. Application interceptors run in the order added:
 * CommonParamInterceptor, the Accept-Language adder, then the caller-supplied ones. Network
 * interceptors run after them, EncryptInterceptor first, so encryption sees bodies that already
 * carry the common parameters. Both interceptor lists must be filled before the client is first
 * built, since later additions do not reach it.
 */
package app.network2;

import com.google.gson.Gson;

import app.common.JsonHelper;
import app.common.LocaleUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClientProvider {
    static {
        MediaType.parse("application/json; charset=utf-8");
    }

    /**
     * Null until initClient runs; RetrofitProvider reads this field directly.
     */
    public static OkHttpClient client;

    // the same client under the name some callers read; set together with client
    public static OkHttpClient httpClient;

    public static List<Interceptor> interceptors = new ArrayList<>();
    public static List<Interceptor> networkInterceptors=new ArrayList<>();

    public static Gson getGson() {
        return JsonHelper.gson;
    }

    /**
     * client must already be built, through initClient or getClient; Retrofit also rejects a base
     * URL whose path does not end in a slash.
     */
    public static Retrofit createRetrofit(String url) {
        Retrofit retrofit = new Retrofit.Builder().client(client)
                .addConverterFactory(GsonConverterFactory.create(getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(url)
                .build();

        return retrofit;
    }

    public static SSLSocketFactory getSslSocketFactory() {
        return (SSLSocketFactory) SSLSocketFactory.getDefault();
    }

    /**
     * Builds a separate client with only the interceptors list: no common parameters, encryption
     * or timeouts are set here.
     */
    public static OkHttpClient buildClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        for (Interceptor interceptor : getInterceptors()) {
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }

    public static List<Interceptor> getInterceptors() {
        return interceptors;
    }

    public static void initClient() {
        // The null check alone, with no lock, makes the build happen once.
        if (client != null) {
            return;
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(CommonParamInterceptor.getInstance())
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request originalRequest = chain.request();
                        Request modifiedRequest = originalRequest.newBuilder()
                                .addHeader("Accept-Language", LocaleUtils.getLanguageCode())
                                .build();

                        return chain.proceed(modifiedRequest);
                    }
                })
                .addNetworkInterceptor(new EncryptInterceptor())
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS);

        builder.sslSocketFactory(getSslSocketFactory());

        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }

        for(Interceptor interceptor:networkInterceptors){
            builder.addNetworkInterceptor(interceptor);
        }

        client = builder.build();
        httpClient = client;
    }

    /** The shared client, built on first use. */
    public static OkHttpClient getClient() {
        initClient();
        return client;
    }
}
