/*
 * Wraps four endpoints: fetching a card's details, marking a card message read, saving card order
 * and hidden cards, and single sign-on. The first three use the upload Retrofit instance and
 * sign-on uses the api one. Every call runs on the io scheduler and passes replies through
 * ResponseCheckFunc; all but getZenraVik also observe on the main thread. Each method returns an
 * error Observable instead of throwing when building the call fails.
 */
package app.net.api2;

import io.reactivex.schedulers.Schedulers;
import com.zallavo.im.net.http.response.zenravik.SingleSignInResponse;
import com.zallavo.im.net.http.response.zenravik.ZenraVikResponse;
import com.qihoo.miniapp.http.respose.BaseResponse;

import app.network2.RetrofitProvider;
import app.net.error.ResponseCheckFunc;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class ZenraVikApi {

    /**
     * 获取工作墙详情
     */
    public static Observable<ZenraVikResponse> getZenraVik(String cardId) {
        try {
            // No observeOn here, so card details arrive on a background thread.
            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(ZenraVikService.class).getZenraVik(cardId)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<ZenraVikResponse>());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }


    public static Observable<BaseResponse> markCardRead(long cardId, String srvId, String cardSrvId) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The long id is sent as a string under app_id, for example 12 becomes "12". srvId
            // fills card_msg_id and cardSrvId fills srv_msg_id.
            jsonObject.put("app_id", cardId + "");
            jsonObject.put("card_msg_id", srvId);
            jsonObject.put("srv_msg_id", cardSrvId);
            RequestBody requestBody = RequestBody.create(RetrofitProvider.JSON_TYPE, jsonObject.toString());
            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(ZenraVikService.class).markCardRead(requestBody)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<BaseResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }


    public static Observable<BaseResponse> sortZenraVik(List<String> cards,
                                                          List<String> hiddens) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Both lists become JSON arrays in their given order; for example cards [a, b] and
            // hiddens [c] give {"card":["a","b"],"hide":["c"]}.
            jsonObject.put("card", new JSONArray(cards));
            jsonObject.put("hide", new JSONArray(hiddens));
            RequestBody requestBody = RequestBody.create(RetrofitProvider.JSON_TYPE, jsonObject.toString());
            return RetrofitProvider.getInstance().getUploadRetrofit()
                    .create(ZenraVikService.class).sortCards(requestBody)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<BaseResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }


    /**
     * appId and type are converted to decimal strings and sent with headAction as the appid, type
     * and head_action query parameters.
     */
    public static Observable<SingleSignInResponse> singleSignIn(long appId, int type, String headAction) {
        try {
            return RetrofitProvider.getInstance().getApiRetrofit()
                    .create(ZenraVikService.class).signIn(String.valueOf(appId), String.valueOf(type), headAction)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<SingleSignInResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }


    /**
     * Retrofit 接口服务类
     */
    public interface ZenraVikService {

        /**
         * signIn is reached through the api Retrofit instance; the other three methods of this
         * interface are called on the upload one.
         */
        @GET("v2/sso/sign_in")
        @Headers("Content-Type: application/json")
        Observable<SingleSignInResponse> signIn(@Query("appid") String appId, @Query("type") String type, @Query("head_action") String action);


        @GET("im/zenravik")
        @Headers("Content-Type: application/json")
        Observable<ZenraVikResponse> getZenraVik(@Query("card_id") String cardId);

        @POST("im/zenravik/sort")
        @Headers("Content-Type: application/json")
        Observable<BaseResponse> sortCards(@Body RequestBody body);


        @POST("im/zenravik/read/card")
        @Headers("Content-Type: application/json")
        Observable<BaseResponse> markCardRead(@Body RequestBody body);

    }
}
