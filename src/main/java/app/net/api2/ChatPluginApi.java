/*
 * Wraps two plugin endpoints on the upload Retrofit instance: one lists plugins, the other calls a
 * plugin by id with string parameters. Both send JSON bodies, pass the reply through
 * ResponseCheckFunc and deliver results on the main thread. encryptParams is a separate step a
 * caller can run on the parameter map before callPlugin. When encryption is on, it replaces the
 * whole map with one RSA-encrypted entry.
 */
package app.net.api2;

import io.reactivex.schedulers.Schedulers;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.zallavo.im.net.http.response.plugin.ImPluginResponse;
import com.zallavo.netbase.http.response.BaseDataResponse;
import com.zallavo.sdk.wrapper.KKClient;

import app.cloud.service.CloudService;
import app.common.JsonHelper;
import app.network2.RetrofitProvider;
import app.net.error.ErrorMapFunc;
import app.net.error.ResponseCheckFunc;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 对话插件功能服务
 */
public class ChatPluginApi {

    /**
     * 拉取插件列表
     */
    public static Observable<List<ImPluginResponse>> getPluginList() {
        // The list endpoint is called with an empty JSON object as its body.
        RequestBody requestBody = RequestBody.create(RetrofitProvider.JSON_TYPE, "{}");
        return RetrofitProvider.getInstance().getUploadRetrofit()
                .create(PluginService.class)
                .listPlugins(requestBody)
                .flatMap(new ResponseCheckFunc<BaseDataResponse<JsonObject>>())
                .map(new Function<BaseDataResponse<JsonObject>, List<ImPluginResponse>>() {
                    @Override
                    public List<ImPluginResponse> apply(BaseDataResponse<JsonObject> jsonObjectBaseDataResponse) throws Exception {
                        JsonObject dataJsonObject = jsonObjectBaseDataResponse.getDatas();
                        // The TypeToken subclass keeps the generic List<ImPluginResponse> type at
                        // runtime, so Gson can build typed elements from the plugin_list array
                        // inside the data object.
                        Type type = new TypeToken<List<ImPluginResponse>>() {
                        }.getType();
                        List<ImPluginResponse> list = JsonHelper.gson.fromJson(dataJsonObject.get("plugin_list"), type);
                        return list;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 调用插件
     * @param params 插件参数
     */
    public static Observable<BaseDataResponse<JsonObject>> callPlugin(String pluginId, Map<String, String> params) {
        // 先将map进行json序列化
        JsonElement pluginParams = JsonHelper.gson.toJsonTree(params);
        // 然后组装成json字符串
        JsonObject object = new JsonObject();
        // Body shape for plugin id "p1" with params {a: "1"}:
        // {"plugin_params":{"a":"1"},"plugin_id":"p1"}.
        object.add("plugin_params", pluginParams);
        object.addProperty("plugin_id", pluginId);

        RequestBody requestBody = RequestBody.create(RetrofitProvider.JSON_TYPE, object.toString());
        // If no checked response arrives within 30 seconds, timeout switches to the fallback
        // Observable, which fails at once with a network-timeout message. onErrorResumeNext then
        // hands every error to ErrorMapFunc, and take(1) ends the stream after the first item.
        return RetrofitProvider.getInstance().getUploadRetrofit()
                .create(PluginService.class)
                .callPlugin(requestBody)
                .flatMap(new ResponseCheckFunc<BaseDataResponse<JsonObject>>())
                .timeout(30, TimeUnit.SECONDS, new Observable<BaseDataResponse<JsonObject>>() {
                    @Override
                    public void subscribeActual(Observer<? super BaseDataResponse<JsonObject>> observer) {
                        observer.onError(new Throwable("请求超时，请检查网络"));
                    }
                })
                .onErrorResumeNext(new ErrorMapFunc<>())
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Retrofit 接口服务类
     */
    public interface PluginService {
        @POST("im/plugin/list")
        Observable<BaseDataResponse<JsonObject>> listPlugins(@Body RequestBody requestBody);

        @POST("im/plugin/call")
        Observable<BaseDataResponse<JsonObject>> callPlugin(@Body RequestBody requestBody);
    }


    /**
     * 插件参数加密
     * @param pluginParams 插件参数key-value
     * @param enableEncrpt 是否开启加密 0:不加密，1:加密
     * @param publicKey 如果开启加密的公钥
     */
    public static Map<String, String> encryptParams(Map<String, String> pluginParams, int enableEncrpt, String publicKey) {
        // Encryption applies only when the flag equals 1 and the key is non-empty. Any other flag
        // value, such as 0 or 2, returns the original map unchanged.
        if (enableEncrpt == 1 && !publicKey.isEmpty()) {
            // 将参数编程json字符串
            String jsonStr = JsonHelper.gson.toJsonTree(pluginParams).toString();
            // The whole map is serialized to one JSON string and encrypted with the given public
            // key through CloudService, so the server receives a single opaque value.
            String enctyptStr = KKClient.getService(CloudService.class).RsaEncrypt(publicKey, jsonStr);

            // The result replaces all original keys; for example {name: a, id: 1} becomes
            // {encrypt_params: <ciphertext>}.
            HashMap<String, String> encryptParams = new HashMap<>();
            encryptParams.put("encrypt_params", enctyptStr);
            return encryptParams;
        }
        return pluginParams;
    }
}
