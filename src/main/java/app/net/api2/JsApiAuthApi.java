/*
 * Calls two web JS API endpoints on the api Retrofit instance. One fetches an auth code; the other
 * verifies a page signature from app id, URL, signature, nonce and timestamp. Both run on the io
 * scheduler and route replies through ResponseCheckFunc without switching to the main thread, so
 * callers choose where results arrive.
 */
package app.net.api2;

import io.reactivex.schedulers.Schedulers;
import com.zallavo.im.net.http.response.webJs.AuthCodeResponse;
import com.qihoo.miniapp.http.respose.BaseResponse;

import app.network2.RetrofitProvider;
import app.net.error.ResponseCheckFunc;
import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Query;

public class JsApiAuthApi {


    public static Observable<AuthCodeResponse> getAuthCode(){
        return RetrofitProvider.getInstance().getApiRetrofit().create(JsApiService.class)
                .getAuthCode()
                .subscribeOn(Schedulers.io())
                .flatMap(new ResponseCheckFunc<AuthCodeResponse>());
    }

    /**
     * Exceptions while creating the call are returned as an error Observable rather than thrown.
     */
    public static Observable<BaseResponse> checkSign(long appid,String url,String sign,String nonStr,long timeStamp){
        try {
            return RetrofitProvider.getInstance().getApiRetrofit().create(JsApiService.class)
                    .checkSign(appid,url,sign,nonStr,timeStamp)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<BaseResponse>());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }


    public interface JsApiService{
        @GET("v2/jsapi/auth_code")
        @Headers("Content-Type: application/json")
        Observable<AuthCodeResponse> getAuthCode();

        /**
         * The Java parameter nonStr is sent as the nonceStr query key. All five values go in the
         * URL query, not in a body.
         */
        @GET("v2/jsapi/check_sign")
        @Headers("Content-Type: application/json")
        Observable<BaseResponse> checkSign(@Query("appid") long appid,@Query("url") String url,@Query("sign") String sign,@Query("nonceStr") String nonStr,@Query("timeStamp") long timeStamp);
    }
}
