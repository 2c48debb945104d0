/*
 * Builds the JSON POST bodies for the certificate and signing endpoints and turns them into
 * Retrofit calls that have not yet run. Every request method first constructs an ApiClient, whose
 * constructor rebuilds Retrofit on the static baseUrl and stores a fresh ApiService proxy in the
 * static service field. The methods then wrap the shared static fields (reqid, platformcode,
 * timestamp, token) around a nested "params" object that holds the per-call arguments. The
 * returned Call is handed back unexecuted, for the caller to enqueue.
 */
package app.api2;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;

public class ApiClient {

    /**
     * Replaced by every constructor run, so it always points at the proxy built from the most
     * recent baseUrl.
     */
    public static ApiService service;
    /**
     * The envelope fields here are static and read each time a body is built, so setting token or
     * deviceNum affects every later request.
     */
    public static String reqId = "111111111";	//请求编码
    public static String platformCode = "YOUR_PLATFORM_CODE";    //系统标识码
    public static String timestamp = "1589006257";    //请求的时间戳
    public static String token = "";    //身份验证token
    public static String baseUrl = "";
    
    public static String deviceNum = "";   //设备编号

    /**
     * Shared by every Retrofit instance that createHttpClient builds, so the connection pool and
     * settings persist across the repeated construction in the request methods.
     */
    public static OkHttpClient httpClient;

    /**
     * Builds Retrofit from getBaseUrl(), which needs baseUrl set to a valid URL before any request
     * method runs; Retrofit's builder rejects an invalid base URL.
     */
    public ApiClient(String baseURL)
    {
        //手动创建实例对象
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl()) /* 设置网络请求的Url地址 */
                .client(createHttpClient())/* 设置网络请求的客户端 */
                .build();

        //动态代理模式生成接口ApiService实例对象
        service = retrofit.create(ApiService.class);
    }

    public OkHttpClient createHttpClient() {
        // Built lazily on first use and then reused, so the retry and 30-second connect timeout
        // apply to every call.
        if(httpClient == null){
            httpClient = new OkHttpClient.Builder()
                    // 自动重连
                    .retryOnConnectionFailure(true)
                    //设置连接超时时长为30秒，可根据不同业务进行调整
                    .connectTimeout(30L, TimeUnit.SECONDS).build();
        }
        return httpClient;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * 初始化设备
     */
    public static Call<ResponseBody> initDevice (String userId, String appKey) {

        // Constructing the client is what assigns the static service, so this must come before
        // service is used below.
        ApiClient apiClient = new ApiClient(getBaseUrl());
        JsonObject baseParams = new JsonObject();
        JsonObject params = new JsonObject();

        // The envelope is {"reqid","platformcode","timestamp","token","params":{...}}, and every
        // request method builds the same envelope; only the keys inside params differ.
        baseParams.addProperty("reqid", reqId);
        baseParams.addProperty("platformcode", platformCode);
        baseParams.addProperty("timestamp", timestamp);
        baseParams.addProperty("token", token);

        params.addProperty("userid", userId);
        params.addProperty("appkey", appKey);
        baseParams.add("params", params);

        // The same JSON media type is set again by the Content-Type headers on ApiService.
        RequestBody body = RequestBody.create (MediaType.parse ("application/json"), baseParams.toString());
        // Returns without executing; wrap it in ApiRequest and call execute to send it.
        return service.initDevice(body);
    }

    /**
     * 获取证书列表
     */
    public static Call<ResponseBody> getCertList (String userId) {

        ApiClient apiClient = new ApiClient(getBaseUrl());
        JsonObject baseParams = new JsonObject();
        JsonObject params = new JsonObject();

        baseParams.addProperty("reqid", reqId);
        baseParams.addProperty("platformcode", platformCode);
        baseParams.addProperty("timestamp", timestamp);
        baseParams.addProperty("token", token);

        params.addProperty("userid", userId);
        // deviceNum comes from the static field rather than a parameter, so it must be set before
        // the device-scoped requests are built.
        params.addProperty("devicenum", deviceNum);
        baseParams.add("params", params);

        RequestBody body = RequestBody.create (MediaType.parse ("application/json"), baseParams.toString());
        return service.getCertList(body);
    }

    /**
     * 查询证书申请
     */
    public static Call<ResponseBody> queryCertApply (String userId, String applyId) {

        ApiClient apiClient = new ApiClient(getBaseUrl());
        JsonObject baseParams = new JsonObject();
        JsonObject params = new JsonObject();

        baseParams.addProperty("reqid", reqId);
        baseParams.addProperty("platformcode", platformCode);
        baseParams.addProperty("timestamp", timestamp);
        baseParams.addProperty("token", token);

        params.addProperty("userid", userId);
        params.addProperty("applyid", applyId);
        params.addProperty("devicenum", deviceNum);
        baseParams.add("params", params);

        RequestBody body = RequestBody.create (MediaType.parse ("application/json"), baseParams.toString());
        return service.queryCertApply(body);
    }

    /**
     * 请求待签名数据
     */
    public static Call<ResponseBody> querySignData (String userId, String signId) {

        ApiClient apiClient = new ApiClient(getBaseUrl());
        JsonObject baseParams = new JsonObject();
        JsonObject params = new JsonObject();

        baseParams.addProperty("reqid", reqId);
        baseParams.addProperty("platformcode", platformCode);
        baseParams.addProperty("timestamp", timestamp);
        baseParams.addProperty("token", token);

        params.addProperty("userid", userId);
        params.addProperty("signid", signId);
        params.addProperty("devicenum", deviceNum);
        baseParams.add("params", params);

        RequestBody body = RequestBody.create (MediaType.parse ("application/json"), baseParams.toString());
        return service.querySignData(body);
    }

    /**
     * 上传证书请求的数据
     */
    public static Call<ResponseBody> uploadCsrData(String userId, String applyId, String csrdata) {

        ApiClient apiClient = new ApiClient(getBaseUrl());
        RequestBody body;
        JsonObject baseParams = new JsonObject();
        JsonObject params = new JsonObject();

        baseParams.addProperty("reqid", reqId);
        baseParams.addProperty("platformcode", platformCode);
        baseParams.addProperty("timestamp", timestamp);
        baseParams.addProperty("token", token);

        params.addProperty("userid", userId);
        params.addProperty("applyid", applyId);
        params.addProperty("csrdata", csrdata);
        params.addProperty("devicenum", deviceNum);
        baseParams.add("params", params);

        body = RequestBody.create (MediaType.parse ("application/json"), baseParams.toString());
        return service.uploadCsrData(body);
    }

    //上传签名数据
    public static Call<ResponseBody> uploadSignData(String userId, String signId, JsonArray signObjs) {

        ApiClient apiClient = new ApiClient(getBaseUrl());
        RequestBody body;
        JsonObject baseParams = new JsonObject();
        JsonObject params = new JsonObject();

        baseParams.addProperty("reqid", reqId);
        baseParams.addProperty("platformcode", platformCode);
        baseParams.addProperty("timestamp", timestamp);
        baseParams.addProperty("token", token);

        params.addProperty("userid", userId);
        params.addProperty("signid", signId);
        params.addProperty("devicenum", deviceNum);
        // signObjs is nested as a JSON array rather than a string, so the body carries the
        // caller's structured signature objects as they are.
        params.add("signobjs", signObjs);
        baseParams.add("params", params);

        body = RequestBody.create (MediaType.parse ("application/json"), baseParams.toString());
        return service.uploadSignData(body);
    }

    /**
     * 下载证书
     */
    public static Call<ResponseBody> downloadCert (String userId, String applyId) {

        ApiClient apiClient = new ApiClient(getBaseUrl());
        JsonObject baseParams = new JsonObject();
        JsonObject params = new JsonObject();

        baseParams.addProperty("reqid", reqId);
        baseParams.addProperty("platformcode", platformCode);
        baseParams.addProperty("timestamp", timestamp);
        baseParams.addProperty("token", token);

        params.addProperty("userid", userId);
        params.addProperty("applyid", applyId);
        params.addProperty("devicenum", deviceNum);
        baseParams.add("params", params);

        RequestBody body = RequestBody.create (MediaType.parse ("application/json"), baseParams.toString());
        return service.downloadCert(body);
    }

    /**
     * Uploads the signing and encryption certificates for an application. The params object also
     * carries dognum and the static deviceNum.
     */
    public static Call<ResponseBody> uploadCert(String userId, String applyId, String signcert, String dognum, String enccert) {

        ApiClient apiClient = new ApiClient(getBaseUrl());
        RequestBody body;
        JsonObject baseParams = new JsonObject();
        JsonObject params = new JsonObject();

        baseParams.addProperty("reqid", reqId);
        baseParams.addProperty("platformcode", platformCode);
        baseParams.addProperty("timestamp", timestamp);
        baseParams.addProperty("token", token);

        params.addProperty("userid", userId);
        params.addProperty("applyid", applyId);
        params.addProperty("signcert", signcert);
        params.addProperty("dognum", dognum);
        params.addProperty("enccert", enccert);
        params.addProperty("devicenum", deviceNum);
        baseParams.add("params", params);

        body = RequestBody.create (MediaType.parse ("application/json"), baseParams.toString());
        return service.uploadCert(body);
    }

}
