/*
 * Wraps two form-encoded POST endpoints as RxJava observables: one registers a mini app, the other
 * uploads an event log. Each method builds its parameter map and a fresh Retrofit on the shared
 * HTTP client, subscribes on the IO scheduler and delivers on the main thread. The create call
 * parses JSON with Gson and runs the result through ResponseErrorFunc, so a body with success
 * false reaches subscribers as an error. Any exception while building a request is returned as an
 * error observable rather than thrown.
 */
package com.qihoo.miniapp.qdas.net;

import com.qihoo.miniapp.http.HttpClient;
import com.qihoo.miniapp.http.HttpManager;
import com.qihoo.miniapp.http.api.BaseApi;
import com.qihoo.miniapp.utils.GsonUtil;
import com.qihoo.miniapp.utils.MD5;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class MiniAppQDasApi extends BaseApi {
    public static final String QDAS_DATA_URL = "https://data.example/";
    public static final String QDAS_URL = "https://api.example/";

    /**
     * Both methods send the same custom header and post their map as form fields.
     */
    public interface QDasService {
        @Headers("KOOK_EXTAR:NO")
        @FormUrlEncoded
        @POST("/app/createProgramApp.do")
        Observable<CreateQDasMiniAppResponse> createQDasMiniApp(@FieldMap Map<String, String> params);

        @Headers("KOOK_EXTAR:NO")
        @FormUrlEncoded
        @POST("/sdk.php")
        Observable<String> uploadEventLog(@FieldMap Map<String, String> params);
    }

    public static Observable<CreateQDasMiniAppResponse> createQDasMiniApp(String appId, String pname) {
        try {
            Map<String, String> params = new HashMap<>();
            String timestamp = System.currentTimeMillis() + "";
            // The verify field is the MD5 of the literal prefix plus the very timestamp sent
            // beside it, so both must come from this one value; e.g. timestamp "123" signs
            // "createProgramApp=123".
            String sign = MD5.getStringMD5("createProgramApp=" + timestamp);
            params.put("appId", appId);
            params.put("pname", pname);
            params.put("timestamp", timestamp);
            params.put("verify", sign);

            Retrofit retrofit = new Retrofit.Builder().client(HttpClient.getClient())
                    .addConverterFactory(GsonConverterFactory.create(GsonUtil.GSON))
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(QDAS_URL).build();
            QDasService apiService = retrofit.create(QDasService.class);
            return apiService.createQDasMiniApp(params)
                    .subscribeOn(HttpManager.getIOScheduler())
                    .flatMap(new ResponseErrorFunc<CreateQDasMiniAppResponse>())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }

    public static Observable<String> uploadEventLog(String content, String k, String t) {
        try {
            Map<String, String> params = new HashMap<>();
            params.put("content", content);
            params.put("k", k);
            params.put("p", "minip_sdk");
            params.put("t", t);

            // The scalars converter, not Gson, is used here, so the body arrives as a plain string
            // and no success check is applied.
            Retrofit retrofit = new Retrofit.Builder().client(HttpClient.getClient())
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(QDAS_DATA_URL).build();
            QDasService apiService = retrofit.create(QDasService.class);
            return apiService.uploadEventLog(params)
                    .subscribeOn(HttpManager.getIOScheduler())
                    .observeOn(AndroidSchedulers.mainThread());
        } catch (Throwable e) {
            return Observable.error(e);
        }
    }
}
