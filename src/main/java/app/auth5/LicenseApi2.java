/*
 * Retrofit interface for two license endpoints, check and im/license/assistactivate, each a POST
 * with a JSON body that emits the parsed CheckResponse or ActivateResponse as an Observable; the
 * paths resolve against the Retrofit base URL.
 */
package app.auth5;

import com.zallavo.sdk.wrapper.auth.ActivateResponse;
import com.zallavo.sdk.wrapper.auth.CheckResponse;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LicenseApi2 {
    @Headers({"Content-Type: application/json"})
    @POST("check")
    @NotNull Observable<CheckResponse> checkLicense(@Body @NotNull RequestBody body);

    @Headers({"Content-Type: application/json"})
    @POST("im/license/assistactivate")
    @NotNull Observable<ActivateResponse> activateLicense(@Body @NotNull RequestBody body);
}
