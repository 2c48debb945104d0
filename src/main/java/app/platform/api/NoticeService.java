/*
 * Declares the two notice endpoints, listallnotice_v7 and noticelater_v7, as form-encoded POSTs
 * whose params field holds a JSON string. Both resolve against the notice url their proxy is built
 * on.
 */
package app.platform.api;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

// 通知公告
public interface NoticeService {

    @FormUrlEncoded
    @POST("listallnotice_v7")
    @NotNull Observable<BaseData<JsonObject>> listAllNotice(@Field("params") @Nullable String params);

    @FormUrlEncoded
    @POST("noticelater_v7")
    @NotNull Observable<BaseData<JsonObject>> postponeNotice(@Field("params") @Nullable String params);
}
