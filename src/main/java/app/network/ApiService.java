/*
 * Declares the HTTP endpoints as a Retrofit interface used through ApiClient.getApiService. Three
 * form-encoded POSTs send a JSON object in the "params" field and return wrapped entities. One GET
 * streams a URL as a Flowable, and one GET downloads a raw streamed response.
 */
package app.network;

import com.quaralia.ec.network.domain.ECAboutAppletEntity;
import com.quaralia.ec.network.domain.ECAppletCardDetailEntity;
import com.quaralia.ec.network.domain.ECAppletDetailEntity;
import com.quaralia.ec.network.domain.ECBaseResponse;
import com.google.gson.JsonObject;

import io.reactivex.Flowable;

import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.Continuation;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * 获取url内容
     */
    @NotNull
    @GET
    Flowable<ResponseBody> getUrl(@Url @NotNull String url);

    /**
     * 获取应用中心应用的信息
     */
    @Nullable
    @FormUrlEncoded
    @POST("appcenter/getapplicationdetail")
    Object getApplicationDetail(@Field("params") @Nullable JsonObject param, @NotNull Continuation<? super ECBaseResponse<ECAboutAppletEntity>> continuation);

    /**
     * 获取卡片应用详情
     */
    @Nullable
    @FormUrlEncoded
    @POST("mp/getcardmpdetail")
    Object getCardMpDetail(@Field("params") @Nullable JsonObject param, @NotNull Continuation<? super ECBaseResponse<ECAppletCardDetailEntity>> continuation);

    /**
     * 获取应用
     */
    @Timeout(timeout = 3000)
    @Nullable
    @FormUrlEncoded
    @POST("mp/getmpdetail")
    Object getMpDetail(@Field("params") @Nullable JsonObject param, @NotNull Continuation<? super ECBaseResponse<ECAppletDetailEntity>> continuation);

    /**
     * 以文件流的形式下载数据
     */
    @Headers("Accept-Encoding: identity")
    @Streaming
    @Nullable
    @GET
    Object downloadStreaming(@Url @NotNull String url, @NotNull Continuation<? super Response<ResponseBody>> continuation);

}
