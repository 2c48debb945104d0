/*
 * Builds JSON request bodies for device registration and login, and posts them through a Retrofit
 * service whose calls return RxJava Observables of TokenResponse. Each public method adds its
 * fields plus a newly generated trans_id and wraps the JSON as a RequestBody. It then builds a new
 * Retrofit for the given server URL via createRetrofit and subscribes the call on the io
 * scheduler. The two registration calls pass the response through ResponseCheckFunc, while
 * requestAuth hands it to subscribers as received. With the RxJava2 call adapter, no request is
 * sent until someone subscribes.
 */
package app.auth4;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.zallavo.im.ui.verify.net.TokenResponse;

import app.common.JsonUtil;
import app.hash.TransIdGenerator;
import app.net.error.ResponseCheckFunc;
import app.network2.HttpClientProvider;
import app.network2.RetrofitProvider;


import okhttp3.RequestBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

public class AuthRepository {

    /**
     * 用户注册时请求验证码
     *
     * @param serverUrl  服务器地址
     * @param imei       手机唯一标示
     * @param accountId  用户名
     * @return TokenResponse 流
     */
    public static Observable<TokenResponse> requestRegister(String serverUrl, String imei, String accountId) {
        JsonObject json = new JsonObject();
        json.addProperty("imei", imei);
        json.addProperty("app_user_name", accountId);
        // TransIdGenerator is asked for a new value on every call, so a repeated request with the
        // same arguments still carries its own trans_id.
        json.addProperty("trans_id", TransIdGenerator.generate());
        // The JSON is turned into a string here and wrapped as a RequestBody, which Retrofit sends
        // as is instead of running it through the Gson converter.
        RequestBody requestBody = RequestBody.create(RetrofitProvider.JSON_TYPE, json.toString());

        // Requests run on the Schedulers.io() scheduler and pass through ResponseCheckFunc before
        // reaching subscribers.
        return createRetrofit(serverUrl)
                .create(AuthService2.class).registerRequest(requestBody)
                .flatMap(new ResponseCheckFunc())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 用户注册时确认验证码
     *
     * @param serverUrl    服务器地址
     * @param imei         手机唯一标示
     * @param accountId    用户名
     * @param smsCode      验证码
     * @param phoneTokenMd5 token 的 MD5
     * @return TokenResponse 流
     */
    public static Observable<TokenResponse> confirmRegister(String serverUrl,
                                                     String imei, String accountId, String smsCode,
                                                     String phoneTokenMd5) {
        JsonObject json = new JsonObject();
        json.addProperty("imei", imei);
        json.addProperty("app_user_name", accountId);
        json.addProperty("sms_code", smsCode);
        // token_md5 is sent exactly as passed in; nothing is hashed here, so the caller must
        // supply the digest already computed.
        json.addProperty("token_md5", phoneTokenMd5);
        json.addProperty("trans_id", TransIdGenerator.generate());

        RequestBody requestBody = RequestBody.create(RetrofitProvider.JSON_TYPE, json.toString());

        // Uses the same pipeline as requestRegister, including the ResponseCheckFunc step, against
        // the registerConfirm endpoint.
        return createRetrofit(serverUrl)
                .create(AuthService2.class).registerConfirm(requestBody)
                .flatMap(new ResponseCheckFunc())
                .subscribeOn(Schedulers.io());
    }

    /**
     * 登录认证时的认证请求.
     *
     * @param serverUrl     服务器地址
     * @param loginInfo2    登录相关信息
     */
    public static Observable<TokenResponse> requestAuth(String serverUrl, LoginInfo2 loginInfo2) {
        JsonObject json = new JsonObject();
        // loginInfo2 must not be null; its serverUrl field is not read here, because the URL comes
        // from the separate serverUrl argument.
        json.addProperty("imei", loginInfo2.getImei());
        json.addProperty("app_user_name", loginInfo2.getAppUserName());
        json.addProperty("token", loginInfo2.getToken());
        json.addProperty("trans_id", TransIdGenerator.generate());
        RequestBody requestBody = RequestBody.create(RetrofitProvider.JSON_TYPE, json.toString());

        // Unlike the two registration calls, the response skips ResponseCheckFunc, so any checking
        // that step does for registration is left to the subscriber.
        return createRetrofit(serverUrl)
                .create(AuthService2.class).authRequest(requestBody)
                .subscribeOn(Schedulers.io());
    }

    @NonNull
    public static Retrofit createRetrofit(String serverUrl) {
        // A new Retrofit is built on every call, sharing the client from HttpClientProvider and
        // the Gson from JsonUtil; Retrofit rejects a base URL whose path does not end in '/',
        // which makes build throw.
        return new Retrofit.Builder()
                .client(HttpClientProvider.getClient())
                .addConverterFactory(GsonConverterFactory.create(JsonUtil.gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(serverUrl)
                .build();
    }

    /**
     * The endpoint paths are relative, so they resolve under the base URL's path, and each call
     * takes a prebuilt JSON body.
     */
    public interface AuthService2 {
        @Headers("Content-Type: application/json")
        @POST("auth/register/request")
        Observable<TokenResponse> registerRequest(@Body RequestBody body);

        @Headers("Content-Type: application/json")
        @POST("auth/register/confirm")
        Observable<TokenResponse> registerConfirm(@Body RequestBody body);

        @Headers("Content-Type: application/json")
        @POST("auth/auth/request")
        Observable<TokenResponse> authRequest(@Body RequestBody body);
    }
}
