/*
 * Reports a screenshot by posting its file id, image name and time to the upload Retrofit
 * instance. The reply goes through ResponseCheckFunc and is observed on the main thread.
 */
package app.net.api2;

import io.reactivex.schedulers.Schedulers;
import com.qihoo.miniapp.http.respose.BaseResponse;

import app.network2.RetrofitProvider;
import app.net.error.ResponseCheckFunc;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 截屏api
 */
public class ScreenshotApi extends JsonBodyUtil {
    /**
     * 上传截屏图片
     */
    public static Observable<BaseResponse> uploadScreenshot(String fid, String imageName, long time) {
        try {
            HashMap<String, String> pcs = new HashMap<>();
            pcs.put("fid", fid);
            pcs.put("image_name", imageName);
            // The time goes into the map as decimal text, for example 42 becomes "42", because
            // every value in the map is a String.
            pcs.put("image_time", String.valueOf(time));
            // toRequestBody turns the map into the JSON request body; any failure there is caught
            // below and returned as an error Observable.
            RequestBody requestBody = toRequestBody(pcs);

            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(ScreenshotService.class).uploadScreenshot(requestBody)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<BaseResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }

    public interface ScreenshotService {
        @POST("im/screenshot/upload")
        @Headers("Content-Type: application/json")
        Observable<BaseResponse> uploadScreenshot(@Body RequestBody body);

    }
}
