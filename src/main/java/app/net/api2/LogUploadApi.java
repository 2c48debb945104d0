/*
 * Uploads one log file as a multipart form part named logFile to the upload Retrofit instance and
 * routes the reply through ResponseCheckFunc. The request runs on the io scheduler and the result
 * is observed on the main thread.
 */
package app.net.api2;

import io.reactivex.schedulers.Schedulers;
import com.qihoo.miniapp.http.respose.BaseResponse;

import app.network2.RetrofitProvider;
import app.net.error.ResponseCheckFunc;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 上传日志
 */
public class LogUploadApi {

    /**
     * The file's own name is sent as the part's filename. The file content is read when OkHttp
     * writes the request body, not when this method is called.
     */
    public static Observable<BaseResponse> uploadLog(File file) {

        // 创建 RequestBody，用于封装构建RequestBody
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        // MultipartBody.Part，表单字段名为logFile
        MultipartBody.Part body = MultipartBody.Part.createFormData("logFile", file.getName(), requestFile);

        // observeOn comes before flatMap, so ResponseCheckFunc runs on the main thread.
        return RetrofitProvider.getInstance().getUploadRetrofit()
                .create(LogUploadService.class)
                .uploadLog(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new ResponseCheckFunc<BaseResponse>());
    }

    /**
     * Retrofit 接口服务类
     */
    public interface LogUploadService {
        @POST("file/uploadLog")
        @Multipart
        Observable<BaseResponse> uploadLog(@Part MultipartBody.Part file);
    }
}
