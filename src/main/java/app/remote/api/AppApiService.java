/*
 * Retrofit interface for token, app center, attendance and meeting endpoints. Each path is
 * resolved against the base URL given to ApiRequests, which is why callers append a trailing
 * slash. The form methods send one field, while insertWorkAttendance posts a raw JSON body whose
 * content type the header fixes.
 */
package app.remote.api;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AppApiService {
    @FormUrlEncoded
    @POST("oauth2/token")
    Call<ResponseBody> requestToken(@Field("encryptData") String encryptData);

    /**
     * 获取带分类的应用中心列表 *
     */
    @FormUrlEncoded
    @POST("getapplicationlistwithclassify")
    Observable<JsonObject> getApplicationList(@Field("params") String params);

    /**
     * 一键考勤 *
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("insertworkattendance")
    Call<ResponseBody> insertWorkAttendance(@Body RequestBody body);

    /**
     * 会议列表接口 *
     */
    @FormUrlEncoded
    @POST("meetinginfointerface/getmeetinginfolist")
    Observable<JsonObject> getMeetingInfoList(@Field("params") String params);
}
