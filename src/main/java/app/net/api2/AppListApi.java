/*
 * Requests the session app list with a POST to the upload Retrofit instance, using a body that
 * toRequestBody builds from no parameters. The reply goes through ResponseCheckFunc and is
 * delivered on the Android main thread. Any exception while building the call is returned as an
 * error Observable instead of being thrown to the caller.
 */
package app.net.api2;

import io.reactivex.schedulers.Schedulers;
import com.zallavo.im.net.http.response.imsessionapp.AppListResponse;

import app.network2.RetrofitProvider;
import app.net.error.ResponseCheckFunc;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class AppListApi extends JsonBodyUtil {
    public static Observable<AppListResponse> getAppList() {
        try {
            // 组装请求体
            RequestBody requestBody = toRequestBody(null);

            // The request runs on the io scheduler. flatMap lets ResponseCheckFunc turn each reply
            // into a new stream before the switch to the main thread.
            return RetrofitProvider.getInstance().getUploadRetrofit().create(
                    AppListService.class)
                    .fetchAppList(requestBody)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<AppListResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }

    /**
     * Retrofit 接口服务类
     */
    public interface AppListService {
        @POST("im/session/applist")
        @Headers("Content-Type: application/json")
        Observable<AppListResponse> fetchAppList(@Body RequestBody body);

    }
}
