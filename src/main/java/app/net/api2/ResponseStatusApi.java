/*
 * Fetches a status result with a GET to a URL the caller supplies, on the upload Retrofit
 * instance. The request runs on the io scheduler and the JSON reply is parsed into StatusResponse.
 */
package app.net.api2;

import io.reactivex.schedulers.Schedulers;
import com.google.gson.annotations.SerializedName;

import app.network2.RetrofitProvider;
import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Url;

public class ResponseStatusApi {
    public static Observable<StatusResponse> fetchStatus(String url) {
        return RetrofitProvider.getInstance().getUploadRetrofit().create(StatusService.class).fetchStatus(url)
                .subscribeOn(Schedulers.io());
    }



    /**
     * Retrofit 接口服务类
     */
    public interface StatusService {
        @GET
        @Headers("KOOK_EXTAR:NO")
        Observable<StatusResponse> fetchStatus(@Url String url);
    }

    /**
     * Gson fills errCode and errMsg from the err_code and err_msg keys. Either field stays null if
     * its key is absent from the reply.
     */
    public static class StatusResponse{
        @SerializedName("err_code")
        public String errCode;

        @SerializedName("err_msg")
        public String errMsg;

        public String getErrCode() {
            return errCode;
        }

        public String getErrMsg() {
            return errMsg;
        }
    }
}
