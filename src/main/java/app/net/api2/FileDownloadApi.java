/*
 * Streams a file from a URL straight to a local path. downloadFile builds a fresh Retrofit and
 * OkHttpClient through createDownloadClient on each call, and that client's interceptor wraps
 * every response body in a DownResponseBody tagged with the request URL. The streamed body is then
 * written to destPath inside a map on the io thread. The result is destPath on success or an empty
 * string when writing fails, and nothing is switched to the main thread.
 */
package app.net.api2;

import io.reactivex.schedulers.Schedulers;
import com.zallavo.im.net.http.response.DownResponseBody;

import java.io.File;
import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import app.network2.RetrofitProvider;
import io.reactivex.Observable;

/**
 * 文件下载API
 */
public class FileDownloadApi {
    
    /**
     * 下载文件
     */
    public static Observable<String> downloadFile(String url, String destPath) {
        try {
            // A new client per download shares no connection pool or interceptors with
            // RetrofitProvider's clients; only the base URL is borrowed.
            Retrofit retrofit = createDownloadClient();
            DownloadService service = retrofit.create(DownloadService.class);
            return service.fetchStream(url)
                    .subscribeOn(Schedulers.io())
                    .map(new io.reactivex.functions.Function<ResponseBody, String>() {
                        @Override
                        public String apply(ResponseBody body) throws Exception {
                            okio.BufferedSink sink = null;
                            try {
                                // The file at destPath is created or overwritten, and writeAll
                                // pulls the whole streamed body through the sink.
                                sink = okio.Okio.buffer(okio.Okio.sink(new File(destPath)));
                                sink.writeAll(body.source());
                                sink.flush();
                                sink.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A write failure yields "" instead of an error, so subscribers
                                // must treat an empty string as failure. Request failures still
                                // arrive through onError.
                                return "";
                            } finally {
                                // The body is closed on every path, which releases the streamed
                                // connection.
                                body.close();
                                if (sink != null) {
                                    try {
                                        sink.close();
                                    } catch (IOException ignored) {
                                    }
                                }
                            }
                            return destPath;
                        }
                    });
        } catch (Throwable throwable) {
            return Observable.error(throwable);
        }
    }
    
    public static Retrofit createDownloadClient() {
        final OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        String url = chain.request().url().toString();
                        Response response = chain.proceed(chain.request());
                        return response.newBuilder()
                                .body(new DownResponseBody(url, response.body()))
                                .build();
                    }
                })
                .build();
        
        return new Retrofit.Builder()
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(RetrofitProvider.getInstance().getUrlConfig().getBaseUrl())
                .build();
    }
    
    public interface DownloadService {
        @Headers("KOOK_EXTAR" + ":" + "NO")
        @Streaming
        @GET
        Observable<ResponseBody> fetchStream(
                @Url String url
        );
    }
    
    public static class DownloadRange {
        public long startOffset;
        public long endOffset;
    }
    
    public interface DownloadMarker {
    
    }
}
