/*
 * Exposes the mini-app network calls as RxJava Observables that run on HttpManager's IO scheduler
 * and deliver on the Android main thread. Each method creates InfoService from HttpManager's
 * shared Retrofit instance. The two info queries post JSON bodies and pass results through
 * ResponseErrorFunc, while the upload, download and log calls use a caller-supplied URL and skip
 * that step. All methods except downloadFile catch failures from creating the call and return them
 * as an error Observable.
 */
package com.qihoo.miniapp.http.api;

import android.text.TextUtils;

import com.qihoo.miniapp.http.HttpManager;
import com.qihoo.miniapp.http.ResponseErrorFunc;
import com.qihoo.miniapp.http.respose.MiniAppInfoResponse;
import com.qihoo.miniapp.http.respose.MiniAppPubInfoResponse;
import com.qihoo.miniapp.manager.MiniAppUtil;
import com.tencent.smtt.sdk.MimeTypeMap;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 获取小程序信息api
 */
public class MiniAppInfoApi extends BaseApi {
    public interface InfoService {
        @Headers("Content-Type: application/json")
        @POST("im/worktable/getAppInfo") // appInfo
        Observable<MiniAppInfoResponse> getMiniAppInfo(@Body RequestBody requestBody);

        @Headers("Content-Type: application/json")
        @POST("im/worktable/getPackageConfig") // miniPkg
        Observable<MiniAppPubInfoResponse> getMiniAppPubPkgConfig(@Body RequestBody requestBody);
        /**
         * Fixed marker headers are sent alongside the caller's header map; the multipart body
         * supplies its own content type.
         */
        @Headers({"DO_NOT_ENCRYPT:true","KOOK_EXTAR:NO"})
        @POST
        Observable<Response<ResponseBody>> uploadFile(@HeaderMap Map<String, String> params, @Url String uploadUrl, @Body RequestBody requestBody);

        @Headers({"DO_NOT_ENCRYPT:true","KOOK_EXTAR:NO"})
        @GET
        Observable<Response<ResponseBody>> downloadFile(@HeaderMap Map<String, String> params, @Url String url);

        @Headers("Content-Type: application/json")
        @POST
        Observable<ResponseBody> uploadLog(@Url String uploadUrl, @Body RequestBody requestBody);
    }

    /**
     * 获取小程序信息
     */
    public static Observable<MiniAppInfoResponse> getMiniAppInfo(String miniAppid) {
        try {
            Map<String, String> bodyMap = new HashMap<>();
            // Both JSON fields are derived from the same id string by MiniAppUtil.
            bodyMap.put("app_id", MiniAppUtil.parseOriginalAppIdFromInside(miniAppid));
            bodyMap.put("version_type", MiniAppUtil.parseMiniVerTypeFromInside(miniAppid));
            RequestBody requestBody = createRequestBody(bodyMap);
            // Each response passes through ResponseErrorFunc in flatMap before observeOn moves
            // delivery to the main thread.
            return HttpManager.get().getRetrofit().create(InfoService.class).getMiniAppInfo(requestBody)
                    .subscribeOn(HttpManager.getIOScheduler()).flatMap(new ResponseErrorFunc()).observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable ex) {
            return Observable.error(ex);
        }
    }

    /**
     * 获取公共库向下载
     */
    public static Observable<MiniAppPubInfoResponse> getPubPkgInfo() {
        try {
            // The package config request has no parameters, so the body is a literal empty JSON
            // object.
            RequestBody requestBody = RequestBody.create(HttpManager.JSON, "{}");
            return HttpManager.get().getRetrofit().create(InfoService.class).getMiniAppPubPkgConfig(requestBody)
                    .subscribeOn(HttpManager.getIOScheduler()).flatMap(new ResponseErrorFunc()).observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable ex) {
            return Observable.error(ex);
        }
    }

    public static Observable<Response<ResponseBody>> uploadFile(Map<String, String> headerParams, String url, Map<String, String> paramsMap, String fileName, File file) {
        // A null argument, a missing file or a directory fails fast with a "file error" Observable
        // before any request is built.
        if (file == null || !file.exists() || !file.isFile()) {
            return Observable.error(new Throwable("file error"));
        }

        // The MIME type comes from the path's extension; if the lookup finds none,
        // application/octet-stream is used.
        String fileExt = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
        String fileMediaType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt);

        RequestBody requestFile =
                RequestBody.create(MediaType.parse(TextUtils.isEmpty(fileMediaType) ? "application/octet-stream" : fileMediaType), file);
        // The part is named fileName, or "file" if that is empty, and its filename is the file's
        // own name, or the current time in milliseconds if that name is empty.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(TextUtils.isEmpty(fileName) ? "file" : fileName, TextUtils.isEmpty(file.getName()) ? ("" + System.currentTimeMillis()) : file.getName(), requestFile);
        // Extra form fields follow the file part in the map's iteration order; a null or empty map
        // adds nothing.
        if (paramsMap != null && paramsMap.size() > 0) {
            for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        try {
            // The HTTP status is not checked here, so callers inspect the returned Response
            // themselves.
            return HttpManager.get().getRetrofit().create(InfoService.class).uploadFile(headerParams, url, builder.build()).subscribeOn(HttpManager.getIOScheduler()).observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable ex) {
            return Observable.error(ex);
        }
    }

    public static Observable<ResponseBody> uploadLog(String uploadLogUrl, RequestBody requestBody) {
        try {
            return HttpManager.get().getRetrofit().create(InfoService.class).uploadLog(uploadLogUrl, requestBody).subscribeOn(HttpManager.getIOScheduler()).observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable ex) {
            return Observable.error(ex);
        }
    }

    public static Observable<Response<ResponseBody>> downloadFile(Map<String, String> headerParams, String url) {
        // Unlike the other methods, an exception while creating the call is thrown to the caller
        // instead of becoming an error Observable.
        return HttpManager.get().getRetrofit().create(InfoService.class).downloadFile(headerParams, url).subscribeOn(HttpManager.getIOScheduler()).observeOn(AndroidSchedulers.mainThread());
    }
}
