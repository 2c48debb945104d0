/*
 * Declares the Retrofit endpoints that AccountRequests calls: each is a form-encoded POST whose
 * only field, "params", carries a JSON string built by the caller, and each returns an Observable
 * of the BaseData response wrapper. Paths are relative, so they resolve against the
 * slash-terminated business URL the caller supplies.
 */
package app.auth.remote;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;


import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import io.reactivex.Observable;

/**
 * The rate-limit endpoint alone adds a "clientid" header and parses its data as Object; the others
 * parse a Gson JsonObject.
 */
public interface AccountService
{
    /**
     * 发送短信验证码
     */
    @FormUrlEncoded
    @POST("personal_sendshellsmsverifycode_mobile_v8")
    Observable<BaseData<JsonObject>> sendShellSmsCode(@Field("params") String params);

    /**
     * 开启手势密码功能
     */
    @FormUrlEncoded
    @POST("enablegesturepassword")
    Observable<BaseData<JsonObject>> enableGesturePassword(@Field("params") String params);

    /**
     * 校验手势密码
     */
    @FormUrlEncoded
    @POST("checkgesturepassword")
    Observable<BaseData<JsonObject>> checkGesturePassword(@Field("params") String params);

    /**
     * 删除手势密码
     */
    @FormUrlEncoded
    @POST("deletegesturepassword")
    Observable<BaseData<JsonObject>> deleteGesturePassword(@Field("params") String params);

    /**
     * 更新手势密码
     */
    @FormUrlEncoded
    @POST("uploadgesturepassword")
    Observable<BaseData<JsonObject>> uploadGesturePassword(@Field("params") String params);

    /**
     * 限流验证
     */
    @FormUrlEncoded
    @POST("operationratelimit/validate")
    Observable<BaseData<Object>> validateOperationRateLimit(@Header("clientid") String clientId, @Field("params") String params);

    /**
     * 修改用户手机号码
     */
    @FormUrlEncoded
    @POST("personal_updatephonenum_v8")
    Observable<BaseData<JsonObject>> updatePhoneNum(@Field("params") String params);
}
