/*
 * Retrofit interface for one POST to im/user/pwdconfigure that sends a JSON body and emits the
 * parsed PwdCfgResponse as an Observable.
 */
package app.auth5;

import com.zallavo.sdk.wrapper.auth.PwdCfgResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PwdConfigApi {
    @Headers({"Content-Type: application/json"})
    @POST("im/user/pwdconfigure")
   @NotNull Observable<PwdCfgResponse> fetchPwdConfig(@Body @NotNull RequestBody body);
}
