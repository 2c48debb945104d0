/*
 * Downloads a file identified by a fid to a local File and reports byte progress and the result to
 * a ProgressCallBack. The constructor builds a Retrofit from a separate OkHttp client whose
 * ProgressInterceptor reads the instance's progressCallBack field. downloadFileByFid stores the
 * caller's callback in that field before the request starts, so progress reaches it. The body is
 * saved on the IO scheduler, and the result is delivered on the main thread. Building requires
 * NetPipelineFactory to be configured, because the host URL is read at construction.
 */
package com.qihoo.miniapp.http;

import com.qihoo.miniapp.http.download.DownLoadStateBean;
import com.qihoo.miniapp.http.download.DownLoadSubscriber;
import com.qihoo.miniapp.http.download.DownloadProgressListener;
import com.qihoo.miniapp.http.download.ProgressCallBack;
import com.qihoo.miniapp.http.interceptor.ProgressInterceptor;
import com.qihoo.miniapp.utils.FileUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Function;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public class DownLoadManager {

    /**
     * Lazily created by getInstance; retrofit is static and is replaced each time a
     * DownLoadManager is constructed.
     */
    public static DownLoadManager instance;
    public static Retrofit retrofit;
    /**
     * Shared by every download on this instance; the interceptor reports progress to whichever
     * callback was stored most recently.
     */
    public ProgressCallBack progressCallBack;

    public DownLoadManager() {
        buildNetWork();
    }

    /**
     * Passing a non-null interceptor list makes HttpClient.reBuildNewClient always build a new
     * client rather than return the shared one. No converter factory is added, so the service
     * returns the raw ResponseBody.
     */
    private void buildNetWork() {
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new ProgressInterceptor(new DownloadProgressListener() {
            @Override
            public void update(DownLoadStateBean downloadStatus) {
                if (progressCallBack != null) {
                    progressCallBack.progress(downloadStatus.getBytesLoaded(), downloadStatus.getTotal());
                }
            }
        }));
        OkHttpClient httpClient = HttpClient.reBuildNewClient(HttpManager.get().getHttpNetUrl(), interceptors);
        retrofit = new Retrofit.Builder().client(httpClient).addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(HttpManager.get().getHttpNetUrl()).build();
    }

    /**
     * Not synchronized; first use also triggers the host lookup, which throws if no host is
     * configured.
     */
    public static DownLoadManager getInstance() {
        if (instance == null) {
            instance = new DownLoadManager();
        }

        return instance;
    }

    /**
     * The fuid query is always 0. The flatMap writes the streamed body to the file and emits the
     * boolean returned by FileUtil.saveStreamToFile. On error, doOnComplete does not run, so the
     * callback stays stored.
     */
    public void downloadFileByFid(String fid, final File file, final ProgressCallBack callBack) {
        this.progressCallBack = callBack;
        retrofit.create(ApiService.class).download(fid, 0L).subscribeOn(HttpManager.getIOScheduler())
                .observeOn(HttpManager.getIOScheduler()).flatMap(new Function<ResponseBody, ObservableSource<Boolean>>() {
                    @Override
                    public ObservableSource<Boolean> apply(@NotNull ResponseBody responseBody) throws Exception {
                        return Observable.just(FileUtil.saveStreamToFile(responseBody.byteStream(), file));
                    }
                }).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // Clears the field only if no later download has replaced it, so a newer
                        // download keeps its progress reporting.
                        if (progressCallBack == callBack) {
                            progressCallBack = null;
                        }
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new DownLoadSubscriber(callBack));
    }

    public interface ApiService {
        @Streaming
        @GET("/file/get")
        Observable<ResponseBody> download(@Query("fid") String fid, @Query("fuid") long fuid);
    }
}
