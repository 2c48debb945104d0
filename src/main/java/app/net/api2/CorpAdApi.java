/*
 * Fetches the corp advertising config by posting an empty JSON object to corpconfig/getcorpad on
 * RetrofitProvider's upload client. The response is passed through ResponseCheckFunc.
 */
package app.net.api2;

import io.reactivex.schedulers.Schedulers;
import com.zallavo.im.net.http.response.advertising.CorpAdResponse;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import app.net.error.ResponseCheckFunc;
import app.network2.RetrofitProvider;
import io.reactivex.Observable;

/**
 * 公司广告
 */
public class CorpAdApi {

    public static Observable<CorpAdResponse> getCorpAd() {
        try {
            JSONObject jsonObject = new JSONObject();
            RequestBody body = RequestBody.create(RetrofitProvider.JSON_TYPE, jsonObject.toString());
            // There is no observeOn here, so results are not switched to the main thread; callers
            // that update views must change threads themselves.
            return RetrofitProvider.getInstance()
                    .getUploadRetrofit()
                    .create(CorpAdService.class)
                    .getCorpAd(body)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<>());
        } catch (Throwable throwable) {
            return Observable.error(throwable);
        }
    }


    public interface CorpAdService {
        @POST("corpconfig/getcorpad")
        @Headers("Content-Type: application/json")
        Observable<CorpAdResponse> getCorpAd(@Body RequestBody body);
    }
}
