package app.platform.webapp.api;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/** The reverse geocoding call of runtime.getGeolocation (the address of a point, by its full url). */
public interface LocationApiService {

    @GET
    Call<ResponseBody> getAddress(@Url String url);
}
