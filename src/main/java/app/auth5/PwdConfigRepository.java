/*
 * Builds and sends the password configuration request: the nested fetcher creates PwdConfigApi
 * from the upload Retrofit instance, posts an empty JSON object and returns an Observable, and the
 * static method delegates to the one shared fetcher.
 */
package app.auth5;

import app.network2.RetrofitProvider;
import app.net.error.ErrorMapFunc;
import app.net.error.ResponseCheckFunc;

import com.zallavo.sdk.wrapper.auth.PwdCfgResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class PwdConfigRepository {
    public static final PwdConfigFetcher fetcher = new PwdConfigFetcher();

    public static final class PwdConfigFetcher {
        @NotNull
        public final Observable<PwdCfgResponse> fetchPwdConfig() {
            try {
                JSONObject commonParams = new JSONObject();
                // The body is the empty JSON object {}.
                RequestBody requestBody = RequestBody.create(RetrofitProvider.JSON_TYPE, commonParams.toString());
                PwdConfigApi api = RetrofitProvider.getInstance().getUploadRetrofit().create(PwdConfigApi.class);
                // Errors from the call go to ErrorMapFunc, each emitted response passes through
                // ResponseCheckFunc in flatMap, and subscription happens on the io scheduler.
                Observable<PwdCfgResponse> result = api.fetchPwdConfig(requestBody)
                        .onErrorResumeNext(new ErrorMapFunc())
                        .subscribeOn(Schedulers.io())
                        .flatMap(new ResponseCheckFunc<PwdCfgResponse>());
                return result;
            } catch (Throwable e) {
                Observable<PwdCfgResponse> observable = Observable.error(e);
                return observable;
            }
        }
    }




    @NotNull
    public static final Observable<PwdCfgResponse> fetchPwdConfig() {
        return PwdConfigRepository.fetcher.fetchPwdConfig();
    }
}
