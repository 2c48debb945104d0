/*
 * Sends app-center requests. The application list, the current month's meetings, an OAuth token
 * and a one-click attendance record go through AppApiService from ApiRequests, while uploadFile
 * builds a multipart upload and sends it with OkHttp directly. The Retrofit methods return an
 * unexecuted Observable or Call, or null when no service is available or a required config is
 * missing. Token and attendance payloads are JSON encrypted with CryptoUtil using stored "key1"
 * and "key2" values, Base64-encoded and wrapped in a second JSON object. For uploads, uploadFile
 * reads the options, resolveMediaType picks the multipart type, and enqueueRequest attaches the
 * headers and reports through the ApiCallback.
 */
package app.remote.api;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.dzt.bean.InsertAttendanceBean;
import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.quaralia.sso.bean.SsoConfigBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.net.api.ApiCallback;
import app.net.api.ApiRequests;
import app.home2.RouteKeys;
import app.provider.ServiceLocator;
import app.core.cache.CacheStore;
import app.ui.style.AppConfig2;
import app.core.util.crypto.CryptoUtil;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import javax.crypto.spec.SecretKeySpec;

import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;

/**
 * 概述 AppCenter 接口模块
 */

public class AppCenterApi {

    /**
     * Resolved once at class load and used by getPlatformAppCenterUrl.
     */
    public static final ICommonInfoProvider commonInfoProvider = ServiceLocator.getService(ICommonInfoProvider.class);

    public static Observable<JsonObject> getAppList() {
        AppApiService apiInterface = ApiRequests.getLocal(getPlatformAppCenterUrl(), AppApiService.class);
        if (apiInterface != null) {
            JsonObject json = new JsonObject();

            // An empty portalcardguid is sent, and the portal guid below is a literal string
            // passed through unchanged.
            String guid = "";
            json.addProperty("portalcardguid", guid);
            json.addProperty("appcenterversion", "8.2.0");
            json.addProperty("portalguid", "{{portalguid}}");

            return apiInterface.getApplicationList(json.toString());
        }
        return null;
    }

    public static String getMeetingRestUrl() {
        String result = AppConfig2.PreferenceStore.getString("ejs_meetingsystem-rest-url");
        // Null and "" are returned unchanged; otherwise one trailing slash is ensured, e.g.
        // "m/rest" gives "m/rest/".
        return (TextUtils.isEmpty(result) || result.endsWith("/")) ? result : result + "/";
    }

    /**
     * 获取当月会议列表
     */
    public static Observable<JsonObject> getMeetingList() {

        AppApiService apiInterface = ApiRequests.getLocal(getMeetingRestUrl(), AppApiService.class);
        if (apiInterface != null) {

            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

            Calendar calendar = Calendar.getInstance();

            // Setting DATE to 1 moves to the first day of the current month and keeps today's time
            // of day, which the yyyy-MM-dd format drops.
            calendar.set(Calendar.DATE, 1);
            String start = format.format(calendar.getTime());

            // A fresh Calendar is taken so the end date is computed from today, not from the
            // first-of-month value above.
            calendar = Calendar.getInstance();
            // getActualMaximum gives the real month length, e.g. 30 in a 30-day month or 29 in a
            // leap-year February, so the range covers the whole month.
            calendar.set(Calendar.DATE, calendar.getActualMaximum(Calendar.DATE));
            String end = format.format(calendar.getTime());

            JsonObject timeslot = new JsonObject();
            timeslot.addProperty("start", start);
            timeslot.addProperty("end", end);
            timeslot.addProperty("title", "");
            timeslot.addProperty("ismobile", "1");
            timeslot.addProperty("view", "");
            timeslot.addProperty("messageguid", "");

            JsonObject json = new JsonObject();
            // timeslot is stored as a JSON string inside the outer object, so the server receives
            // it escaped rather than as a nested object.
            json.addProperty("timeslot", timeslot.toString());

            return apiInterface.getMeetingInfoList(json.toString());
        }
        return null;
    }

    /**
     * A null config yields "". An empty oauthresturl stays empty, and any other value gets a
     * trailing slash.
     */
    public static String getOauthRestUrl(SsoConfigBean ssoConfig) {
        String result = "";
        if (ssoConfig != null) {
            result = ssoConfig.oauthresturl;
            result = (TextUtils.isEmpty(result) || result.endsWith("/")) ? result : result + "/";
        }
        return result;
    }

    public static String getAppCenterRestUrl() {
        String result = AppConfig2.PreferenceStore.getString(RouteKeys.oneClickAttendanceKey);
        return (TextUtils.isEmpty(result) || result.endsWith("/")) ? result : result + "/";
    }

    public static String getPlatformAppCenterUrl() {
        String result = commonInfoProvider.getPlatformRestUrl();
        return (result.endsWith("/") ? result : result + "/") + "appcenter/";
    }

    /**
     * 获取token
     */
    public static Call<ResponseBody> requestOauthToken(SsoConfigBean ssoConfig, String loginId, String password) {
        // A missing SSO config returns null before any service lookup.
        if (ssoConfig == null) return null;

        AppApiService apiInterface = ApiRequests.getLocal(getOauthRestUrl(ssoConfig), AppApiService.class);
        if (apiInterface != null) {

            /*************做一些参数加密************/
            JsonObject json = new JsonObject();
            json.addProperty("client_id", ssoConfig.oauthclientid);
            json.addProperty("client_secret", ssoConfig.oauthclientsecret);
            json.addProperty("scope", ssoConfig.oauthscope);
            json.addProperty("grant_type", "password");
            json.addProperty("username", loginId);
            json.addProperty("password", password);
            json.addProperty("platform", "mobile");

            // Both keys come from CacheStore here, whereas insertAttendance reads the same names
            // from PreferenceStore. key2 becomes the AES key, and key1's bytes are passed as
            // CryptoUtil's second argument.
            String key1 = CacheStore.getString("key1");
            String key2 = CacheStore.getString("key2");
            SecretKeySpec secretKey = new SecretKeySpec(key2.getBytes(), "AES");
            String data = json.toString().trim();
            byte[] bytes = CryptoUtil.encrypt(data.getBytes(), key1.getBytes(), secretKey);
            // Base64.DEFAULT inserts line breaks every 76 characters and ends with a newline.
            // These end up inside the JSON "value" string that is sent as the encryptData field.
            String encryptData = Base64.encodeToString(bytes, Base64.DEFAULT);

            JsonObject encrypt = new JsonObject();
            encrypt.addProperty("value", encryptData);

            return apiInterface.requestToken(encrypt.toString());
        }


        return null;
    }

    /**
     * 一键考勤
     */
    public static Call<ResponseBody> insertAttendance(InsertAttendanceBean params) {
        // Uses the secure service variant with a fresh SecurityParam. A null service returns null
        // before the keys are read.
        AppApiService webService = ApiRequests.getLocalSecure(getAppCenterRestUrl(), AppApiService.class, new SecurityParam());
        if (webService == null) return null;
        String key1 = AppConfig2.PreferenceStore.getString("key1");
        String key2 = AppConfig2.PreferenceStore.getString("key2");
        SecretKeySpec secretKey = new SecretKeySpec(key2.getBytes(), "AES");

        JsonObject attendinfo = new JsonObject();
        attendinfo.addProperty("attendlocation", params.getAttendlocation());
        attendinfo.addProperty("area_jd", params.getArea_jd());
        attendinfo.addProperty("area_wd", params.getArea_wd());
        attendinfo.addProperty("area1", params.getArea1());
        attendinfo.addProperty("area2", params.getArea2());
        attendinfo.addProperty("area3", params.getArea3());

        JsonObject auth = new JsonObject();
        // attendinfo is embedded as a string, so the plaintext is a JSON object whose attendinfo
        // value is itself escaped JSON, next to the auth value.
        auth.addProperty("attendinfo", attendinfo.toString());
        auth.addProperty("auth", params.getAuth());

        String data = auth.toString().trim();
        byte[] bytes = CryptoUtil.encrypt(data.getBytes(), key1.getBytes(), secretKey);
        String encryptData = Base64.encodeToString(bytes, Base64.DEFAULT);

        JsonObject json = new JsonObject();
        // The outer key reuses the name attendinfo but now holds the Base64 ciphertext of the
        // whole auth object.
        json.addProperty("attendinfo", encryptData);

        // The body is sent as raw JSON, matching the header declared on insertWorkAttendance.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), json.toString());
        return webService.insertWorkAttendance(requestBody);
    }


    /**
     * A missing Content-Type gives "" from optString, which MediaType.parse rejects with null, so
     * the fallback is returned. An unparsable value falls back the same way.
     */
    public static MediaType resolveMediaType(JSONObject headers, MediaType fallback) {
        if (headers == null) return fallback;
        MediaType mediaType = MediaType.parse(headers.optString("Content-Type"));
        return mediaType != null ? mediaType : fallback;
    }


    public static void enqueueRequest(JSONObject headers, Request.Builder builder, final ApiCallback callback) {
        Headers.Builder hb = new Headers.Builder();
        if (headers != null) {
            Iterator iterator = headers.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                hb.add(key, headers.optString(key));
            }
        }
        // headers() replaces every header already on the builder with exactly the ones from the
        // JSON object.
        builder.headers(hb.build());
        final Request request = builder.build();

        // A new client is built per request with a 20 s connect timeout and 30 s read and write
        // timeouts. Its pool keeps at most 5 idle connections for 1 second.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectionPool(new ConnectionPool(5, 1, TimeUnit.SECONDS))
                .build();
        okhttp3.Call call = client.newCall(request);
        // OkHttp runs both callbacks on its own worker thread, so ApiCallback is invoked off the
        // calling thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                // Network failures report code 0 with the exception text.
                callback.onFailure(0, e.toString(), null);
                if (!call.isCanceled()) {
                    call.cancel();
                }
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                JsonObject result = null;
                if (response.isSuccessful()) {
                    ResponseBody responseBody = response.body();
                    if (responseBody != null) {
                        try {
                            JsonParser jsonParser = new JsonParser();
                            String body = responseBody.string();
                            // A body that is not a JSON object is caught and logged, and
                            // onResponse is then called with null.
                            result = jsonParser.parse(body).getAsJsonObject();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    callback.onResponse(result);
                } else {
                    // Non-2xx responses close the body and report code 0 with the request's
                    // description rather than the server message.
                    response.close();
                    callback.onFailure(0, request.toString(), null);
                }
            }
        });
    }

    public static void uploadFile(JSONObject options, final ApiCallback callback) {
        try {
            String url = options.optString("url");
            JSONObject headers = options.optJSONObject("headers");
            JSONObject file = options.optJSONObject("file");
            JSONObject dataForm = options.optJSONObject("dataForm");

            // A missing file object makes these calls throw, and the outer catch turns that into
            // onFailure.
            String name = file.optString("name");
            String path = file.optString("path");
            String mediaType = file.optString("mediaType");
            String fileName = file.optString("fileName");

            File uploadFile = new File(path);
            if (!uploadFile.exists()) {
                callback.onFailure(0, "file path is not exist", null);
                return;
            }

            Request.Builder builder = new Request.Builder().url(url);

            MultipartBody.Builder mb = new MultipartBody.Builder();
            // The multipart type comes from the Content-Type header when it parses, and is
            // form-data otherwise. The same headers are also set on the request in enqueueRequest.
            mb.setType(resolveMediaType(headers, MultipartBody.FORM));

            RequestBody fileBody = RequestBody.create(MediaType.parse(mediaType), uploadFile);
            // The field name and file name are URI-encoded, so non-ASCII names reach the server
            // percent-encoded.
            mb.addFormDataPart(
                    Uri.encode(name),
                    Uri.encode(fileName),
                    fileBody);

            if (dataForm != null) {
                Iterator iterator = dataForm.keys();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    // Each dataForm entry is added as a plain text part after the file part.
                    mb.addFormDataPart(key, dataForm.optString(key));
                }
            }
            builder.post(mb.build());

            enqueueRequest(headers, builder, callback);


        } catch (Exception e) {
            callback.onFailure(0, e.toString(), null);
        }
    }

}
