/*
 * Declares the eight JSON POST endpoints that ApiClient calls. Each takes a prebuilt body and
 * returns the raw ResponseBody for ApiRequest to parse. The paths have no leading slash, so they
 * resolve under the base URL's path.
 */
package app.api2;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiService {

    /**
     * The header repeats the media type that ApiClient already puts on each RequestBody.
     */
    @Headers({"Content-Type:application/json"})
    @POST("initdevice")
    Call<ResponseBody> initDevice(@Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("getcertlist")
    Call<ResponseBody> getCertList(@Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("querycertapply")
    Call<ResponseBody> queryCertApply(@Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("querysigndata")
    Call<ResponseBody> querySignData(@Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("uploadcsrdata")
    Call<ResponseBody> uploadCsrData(@Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("uploadsigndata")
    Call<ResponseBody> uploadSignData(@Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("downloadcert")
    Call<ResponseBody> downloadCert(@Body RequestBody body);

    @Headers({"Content-Type:application/json"})
    @POST("uploadcert")
    Call<ResponseBody> uploadCert(@Body RequestBody body);
    
}
