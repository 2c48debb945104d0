/*
 * Requests a file preview token by posting a Gson-serialized FilePreviewTokenReq to
 * file/getPreviewToken on RetrofitProvider's link client. It uses the same subscribeOn(io),
 * ResponseCheckFunc and observeOn(main) chain. A null request is rejected by toRequestBody and
 * returned as an error observable.
 */
package app.net.api2;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import com.google.gson.Gson;
import com.zallavo.im.model.file.FilePreviewTokenReq;
import com.zallavo.im.model.file.FilePreviewTokenRes;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

import app.net.error.ErrorHelper;
import app.net.error.ResponseCheckFunc;
import app.network2.RetrofitProvider;
import io.reactivex.Observable;

public class FilePreviewApi {
    public static Observable<FilePreviewTokenRes> getPreviewToken(FilePreviewTokenReq request) {
        try {
            RequestBody body = toRequestBody(request);
            Observable<FilePreviewTokenRes> ret = RetrofitProvider.getInstance()
                    .getLinkRetrofit()
                    .create(FilePreviewService.class)
                    .getPreviewToken(body)
                    .subscribeOn(Schedulers.io())
                    .flatMap(new ResponseCheckFunc<>())
                    .observeOn(AndroidSchedulers.mainThread());
            return ret;
        } catch (Throwable throwable) {
            return Observable.error(throwable);
        }
    }
    public interface FilePreviewService {
        //获取token
        @POST("file/getPreviewToken")
        @Headers("Content-Type: application/json")
        Observable<FilePreviewTokenRes> getPreviewToken(
                @Body RequestBody body
        );
    }

    /**
     * Same behavior as CollectionApi.toRequestBody: null raises ResponseThrowable code -1, and any
     * other object is written out by a fresh Gson.
     */
    public static <T> RequestBody toRequestBody(T item) throws Throwable {
        if (item == null) {
            throw new ErrorHelper.ResponseThrowable("request item is empty", -1);
        }
        String json = new Gson().toJson(item);
        return RequestBody.create(RetrofitProvider.JSON_TYPE, json);
    }
}
