package app.auth.api;

import com.google.gson.JsonObject;
import com.quaralia.core.rxjava.bean.BaseData;

import io.reactivex.Observable;

import org.jetbrains.annotations.Nullable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * User auth code of an application: "frame/" on a base derived from the REST address, "common/"
 * on a configured OAuth address. Each call posts one "params" JSON text.
 */
public interface AuthCodeService {

    @POST("frame/getuserauthcode")
    @FormUrlEncoded
    Observable<BaseData<JsonObject>> requestAuthCodeFrame(@Nullable @Field("params") String params);

    @POST("common/getUserAuthCode")
    @FormUrlEncoded
    Observable<BaseData<JsonObject>> requestAuthCodeCommon(@Nullable @Field("params") String params);
}
