/*
 * Declares the two help-center endpoints, a notice list and a visit-read mark. Each is a
 * form-encoded POST with a single params field carrying a JSON string, returning a
 * BaseData-wrapped JsonObject.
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

// 帮助中心
public interface HelpCenterService {

    @FormUrlEncoded
    @POST("helpcenter/help_noticelist")
    @NotNull Observable<BaseData<JsonObject>> getHelpNoticeList(@Field("params") @Nullable String params);

    @FormUrlEncoded
    @POST("helpcenter/help_visitread")
    @NotNull Observable<BaseData<JsonObject>> markHelpVisited(@Field("params") @Nullable String params);
}
