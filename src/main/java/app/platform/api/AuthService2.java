/*
 * Declares the authorization endpoints used by AuthRepository: app info lookup under system/, and
 * user auth-code and auth-token requests under common/. Each is a form-encoded POST with one
 * params field holding a JSON string.
 */
package app.platform.api;

import com.quaralia.core.rxjava.bean.BaseData;
import com.quaralia.valvirio.data.restapi.domain.WplAuthAppInfoBean;
import com.google.gson.JsonObject;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface AuthService2 {

    @FormUrlEncoded
    @POST("system/getappinfobyappkey")
    @NotNull Observable<BaseData<WplAuthAppInfoBean>> getAppInfoByAppKey(@Field("params") @NotNull String params);

    @FormUrlEncoded
    @POST("common/getUserAuthCode")
    @NotNull Observable<BaseData<JsonObject>> getUserAuthCode(@Field("params") @NotNull String params);

    @FormUrlEncoded
    @POST("common/getUserAuthToken")
    @NotNull Observable<BaseData<JsonObject>> getUserAuthToken(@Field("params") @NotNull String params);
}
