/*
 * Confirms a QR code login by posting {"qrcode_key": key} to the upload Retrofit instance on the
 * io scheduler, with the reply passed through ResponseCheckFunc.
 */
package app.net.api2;

import io.reactivex.schedulers.Schedulers;
import com.qihoo.miniapp.http.respose.BaseResponse;

import app.network2.RetrofitProvider;
import app.net.error.ResponseCheckFunc;
import io.reactivex.Observable;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class QrLoginApi {

    /**
     * 确认二维码登录
     */
    public static Observable<BaseResponse> confirmQrLogin(String qrcodeKey) {
        // JSONObject.put can throw a checked JSONException. The catch turns it, or any failure
        // while creating the call, into an error Observable rather than a thrown exception.
        try {
            JSONObject object = new JSONObject();
            object.put("qrcode_key", qrcodeKey);
            RequestBody requestBody = RequestBody.create(RetrofitProvider.JSON_TYPE, object.toString());
            // No observeOn is set, so results arrive on a background thread.
            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(QrLoginService.class)
                    .confirmLogin(requestBody)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<BaseResponse>());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }

    /**
     * Retrofit 接口服务类
     */
    public interface QrLoginService {
        @POST("qrcode/loginConfirm")
        @Headers("Content-Type: application/json")
        Observable<BaseResponse> confirmLogin(@Body RequestBody requestBody);
    }
}
