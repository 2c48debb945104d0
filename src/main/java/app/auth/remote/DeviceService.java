/*
 * Declares the form-encoded POST endpoints that DeviceInfoApi calls, each taking the JSON request
 * text in a single "params" field and returning a BaseData-wrapped JsonObject.
 */
package app.auth.remote;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;


import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import io.reactivex.Observable;

/**
 * checkuser and addreliabledevice resolve against the frame base URL, while checkmobileversion and
 * feedback resolve against the platform base, as chosen by DeviceInfoApi.
 */
public interface DeviceService
{

    /**
     * 检查用户信息
     */
    @POST("checkuser")
    @FormUrlEncoded
    Observable<BaseData<JsonObject>> checkUser(@Field("params") String params);

    /**
     * 添加信任设备
     */
    @POST("addreliabledevice")
    @FormUrlEncoded
    Observable<BaseData<JsonObject>> addReliableDevice(@Field("params") String params);

    /**
     * 检测版本更新
     */
    @POST("checkmobileversion")
    @FormUrlEncoded
    Observable<BaseData<JsonObject>> checkMobileVersion(@Field("params") String params);

    /**
     * 反馈建议
     */
    @POST("feedback")
    @FormUrlEncoded
    Observable<BaseData<JsonObject>> sendFeedback(@Field("params") String params);
}
