/*
 * Declares three Retrofit POST endpoints for Observable results. Each sends a single form field
 * "params" holding a JSON string and returns a BaseData-wrapped JsonObject. The paths are
 * relative, so they resolve against the base URL the Retrofit instance was built with.
 */
package app.auth3;

import com.quaralia.core.rxjava.bean.BaseData;
import com.google.gson.JsonObject;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import io.reactivex.Observable;

public interface AuthService2 {



  @POST("system/signature")
  @FormUrlEncoded
  @NotNull
  Observable<BaseData<JsonObject>> requestSignature(@Nullable @Field("params") String params);


  /**
   * AuthApi2 calls this only when the frame version setting equals "951".
   */
  @POST("frame/getuserauthcode")
  @FormUrlEncoded
  @NotNull
  Observable<BaseData<JsonObject>> requestAuthCodeFrame(@Nullable @Field("params") String params);



  @POST("common/getUserAuthCode")
  @FormUrlEncoded
  @NotNull
  Observable<BaseData<JsonObject>> requestAuthCodeCommon(@Nullable @Field("params") String params);
}
