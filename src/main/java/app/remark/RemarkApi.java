/*
 * Builds Retrofit calls to the alias endpoints: fetchRemarkList posts an empty JSON object to the
 * list path, and buildSetAliasRequest posts the user id, type and optional alias to the set path.
 * Both turn any exception raised while building the call into Observable.error, so callers always
 * get an Observable and see failures through onError. fetchRemarks and setAlias are the entry
 * points, and they delegate to these builders.
 */
package app.remark;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qihoo.miniapp.http.respose.BaseResponse;
import com.zallavo.sdk.remark.RemarkData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

import app.network2.RetrofitProvider;

import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public final class RemarkApi {

    public static final RemarkApi INSTANCE = new RemarkApi();

    public final Observable<RemarkData> fetchRemarkList() {
        Observable<RemarkData> observable;
        try {
            JsonElement requestJson = new JsonObject();
            // The body is the string {} because requestJson has no properties.
            RequestBody body = RequestBody.create(RetrofitProvider.JSON_TYPE, requestJson.toString());
            RetrofitProvider provider = RetrofitProvider.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(provider, "HttpManager.get()");
            // Both subscription and delivery use the io scheduler, so results arrive off the main
            // thread; RemarkCache's callbacks lock the cache before touching it.
            observable = provider.getUploadRetrofit().create(RemarkApi.RemarkService.class).listAliases(body).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
            Intrinsics.checkExpressionValueIsNotNull(observable, "HttpManager.get().retrof\u2026bserveOn(Schedulers.io())");
        } catch (Throwable throwable) {
            observable = Observable.error(throwable);
            Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.error<RemarkData>(throwable)");
        }

        return observable;
    }
    @NotNull
    public final Observable<RemarkData> fetchRemarks() {
        return this.fetchRemarkList();
    }

    public interface RemarkService {

        @Headers({"Content-Type: application/json"})
        @POST("gointerface/alias/list")
        @NotNull
        Observable<RemarkData> listAliases(@Body @Nullable RequestBody body);
        @Headers({"Content-Type: application/json"})
        @POST("gointerface/alias/set")
        @NotNull
        Observable<BaseResponse> setAlias(@Body @Nullable RequestBody body);

    }

    public final Observable<BaseResponse> buildSetAliasRequest(String uid, int type, String alias) {
        Observable<BaseResponse> observable;
        try {
            JsonObject requestJson = new JsonObject();
            requestJson.addProperty("ptg", uid);
            // The type is sent as a JSON string, so type 2 becomes "2" rather than the number 2.
            requestJson.addProperty("type", String.valueOf(type));
            // A null alias leaves the key out, giving for example {"ptg":"42","type":"1"}.
            if(alias != null) {
                requestJson.addProperty("alias", alias);
            }

            RequestBody body = RequestBody.create(RetrofitProvider.JSON_TYPE, requestJson.toString());
            RetrofitProvider provider = RetrofitProvider.getInstance();
            Intrinsics.checkExpressionValueIsNotNull(provider, "HttpManager.get()");
            // Unlike the list call, results are delivered on the Android main thread.
            observable = provider.getUploadRetrofit().create(RemarkService.class).setAlias(body).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            Intrinsics.checkExpressionValueIsNotNull(observable, "HttpManager.get().retrof\u2026dSchedulers.mainThread())");
        } catch (Throwable throwable) {
            observable = Observable.error(throwable);
            Intrinsics.checkExpressionValueIsNotNull(observable, "Observable.error<BaseResponse>(throwable)");
        }

        return observable;
    }

    @NotNull
    public final Observable<BaseResponse> setAlias(@NotNull String uid, int type, @Nullable String alias) {
        // Throws at once when uid is null, before any request is built.
        Intrinsics.checkParameterIsNotNull(uid, "uid");
        return this.buildSetAliasRequest(uid, type, alias);
    }
}
