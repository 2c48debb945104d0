/*
 * Retrofit interface for the user endpoints that AccountApi calls, resolved against whichever base
 * URL that class supplies per call. Every method is form-encoded. All but addReliableBySms send
 * one "params" JSON string, while addReliableBySms sends each map entry as its own field.
 * getCornerCount shares its path with FileSearchApi but returns the raw body.
 */
package app.remote.api;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface UserApiService {
    /**
     * 更新用户在线状态接口
     */
    @FormUrlEncoded
    @POST("usereditor/updateuserstatus")
    Observable<BaseData<JsonObject>> updateUserStatus(@Field("params") String params);

    /**
     * Returns the raw body as a Call, so the caller must execute it and parse the response itself.
     */
    @FormUrlEncoded
    @POST("frame_myaddressgrouplist4mail_v7")
    Call<ResponseBody> getAddressGroupList(@Field("params") String params);

    /**
     * 通过短信验证码添加可信设备
     */
    @FormUrlEncoded
    @Headers({
            "Content-Type:application/x-www-form-urlencoded;charset=UTF-8"
    })
    @POST("addreliablebysms")
    Observable<BaseData<JsonObject>> addReliableBySms(@FieldMap Map<String, String> params);

    /**
     * Takes the same type and parentgroupguid JSON as getAddressGroupList and also returns a
     * raw-body Call.
     */
    @FormUrlEncoded
    @POST("frame_myaddressbooklist4mail_v7")
    Call<ResponseBody> getAddressBookList(@Field("params") String params);

    /**
     * 查询自己的角色
     */
    @FormUrlEncoded
    @POST("getuserrole")
    Observable<BaseData<JsonObject>> getUserRole(@Field("params") String params);

    /**
     * 获取带提示的数量 存放的type类型
     */
    @FormUrlEncoded
    @POST("getcornercountlist_v7")
    Call<ResponseBody> getCornerCount(@Field("params") String params);

}
