/*
 * Retrofit service for the search endpoints. Each form-encoded method posts one field, params,
 * which holds a JSON string built by the caller. The path is resolved against the Retrofit
 * instance's base URL, and the method returns an RxJava Observable of the parsed JsonObject.
 */
package app.search.network;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface AppSearchService {
    @FormUrlEncoded
    @POST("getfullsearch_v7")
    @NotNull
    Observable<JsonObject> searchAll(@Field("params") @Nullable String params);

    @FormUrlEncoded
    @POST("mail_taskgetlist_v7")
    @NotNull
    Observable<JsonObject> getTaskList(@Field("params") @Nullable String params);

    @FormUrlEncoded
    @POST("mail_getlist_v7")
    @NotNull
    Observable<JsonObject> getMailList(@Field("params") @Nullable String params);

    @FormUrlEncoded
    @POST("convert/webinfo_getview_v7")
    @NotNull
    Observable<JsonObject> getWebInfoView(@Field("params") @Nullable String params);

    @FormUrlEncoded
    @POST("oacustomer_v7/handle_getunhandlelist_v7")
    @NotNull
    Observable<JsonObject> getUnhandledList(@Field("params") @Nullable String params);

    /**
     * Sends a raw JSON body with an explicit content-type header and returns a Call, so the caller
     * must execute or enqueue it and read the ResponseBody itself.
     */
    @POST("getChatGLM")
    @Headers({"Content-type:application/json;charset=UTF-8"})
    @NotNull
    Call<ResponseBody> askChatGlm(@Body @NotNull RequestBody requestBody);

    @FormUrlEncoded
    @POST("appcenter/getapplicationlistwithclassify")
    @NotNull
    Observable<JsonObject> getClassifiedApps(@Field("params") @Nullable String params);
}
