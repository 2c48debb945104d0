package com.quaralia.arcface.restapi;

import com.google.gson.JsonObject;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.net.api.ApiRequests;
import app.provider.ServiceLocator;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 人脸接口：注册人脸特征、比对、查询、删除。uuid 为用户的登录名，特征为 Base64 文本。
 */
public class FaceApiCall {

    public interface FaceApiService {
        @FormUrlEncoded
        @POST("addfeature")
        Call<ResponseBody> addFeature(@Field("params") String params);

        @FormUrlEncoded
        @POST("compare")
        Call<ResponseBody> compare(@Field("params") String params);

        @FormUrlEncoded
        @POST("query")
        Call<ResponseBody> query(@Field("params") String params);

        @FormUrlEncoded
        @POST("delete")
        Call<ResponseBody> delete(@Field("params") String params);
    }

    public static String getFaceRestUrl() {
        String result = ServiceLocator.getService(ICommonInfoProvider.class).getPlatformRestUrl();
        return (result.endsWith("/") ? result : result + "/") + "face/";
    }

    private static FaceApiService service() {
        return ApiRequests.getLocal(getFaceRestUrl(), FaceApiService.class);
    }

    private static String params(String uuid) {
        JsonObject json = new JsonObject();
        json.addProperty("uuid", uuid);
        return json.toString();
    }

    public static Call<ResponseBody> faceAddFuture(String feature, String name, String uuid) {
        FaceApiService api = service();
        if (api == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        json.addProperty("uuid", uuid);
        json.addProperty("name", name);
        json.addProperty("feature", feature);
        return api.addFeature(json.toString());
    }

    public static Call<ResponseBody> faceCompare(String feature, String uuid) {
        FaceApiService api = service();
        if (api == null) {
            return null;
        }
        JsonObject json = new JsonObject();
        json.addProperty("uuid", uuid);
        json.addProperty("feature", feature);
        return api.compare(json.toString());
    }

    public static Call<ResponseBody> queryFace(String uuid) {
        FaceApiService api = service();
        return api == null ? null : api.query(params(uuid));
    }

    public static Call<ResponseBody> faceDel(String uuid) {
        FaceApiService api = service();
        return api == null ? null : api.delete(params(uuid));
    }
}
