/*
 * Asks the upload Retrofit instance for update information, choosing the beta or regular channel
 * with a type field, and delivers the checked reply on the main thread.
 */
package app.net.api2;

import io.reactivex.schedulers.Schedulers;
import com.google.gson.JsonObject;
import com.zallavo.im.net.http.response.UpdaterResponse;

import app.network2.RetrofitProvider;
import app.net.error.ResponseCheckFunc;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 软件更新api
 */
public class UpdaterApi {

    public static Observable<UpdaterResponse> checkUpdate(boolean shuoldCheckBetaVs) {
        try {
            JsonObject data = new JsonObject();
            // type is "2" when beta versions should be checked and "1" otherwise, sent as a
            // string; for example true gives {"type":"2"}.
            data.addProperty("type", String.valueOf(shuoldCheckBetaVs ? 2 : 1));
            RequestBody requestBody = RequestBody.create(RetrofitProvider.JSON_TYPE, data.toString());
            return RetrofitProvider.getInstance().getUploadRetrofit().create(
                    UpdaterService.class)
                    .checkUpdate(requestBody)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<UpdaterResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Exception e) {
            // Only Exception is caught here, so an Error raised while building the call propagates
            // to the caller.
            return Observable.error(e);
        }

    }


    public interface UpdaterService {
        @POST("v2/upgrade/liveUpdate")
        @Headers("Content-Type: application/json")
        Observable<UpdaterResponse> checkUpdate(@Body RequestBody body);

    }
}
