/*
 * Adds a shared set of parameters and a generated trans_id to outgoing requests. intercept routes
 * each request through processRequest, which merges the parameters into a JSON body, the query of
 * a GET, or the body of a POST. fillCommonParams refreshes the map from the current Session user
 * before every merge. The single instance from getInstance shares commonParams and transId among
 * all requests.
 */
package app.network2;

import android.text.TextUtils;

import com.zallavo.libs.utils.TelephonyUtil;

import app.common.AppGlobals;
import app.common.Logger;
import app.common.density.DeviceId;
import app.hash.TransIdGenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonParamInterceptor implements Interceptor {
    public static CommonParamInterceptor instance; // the CommonParamInterceptor
    /**
     * Set by encodeJsonBody and buildGetRequest, read only by intercept's log line and then reset
     * to null; the POST body paths never set it.
     */
    public String transId;
    /**
     * Refilled in place by fillCommonParams and returned live by getCommonParams.
     */
    public Map<String, String> commonParams = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Returns the shared instance, creating it on first use.
     */
    public static CommonParamInterceptor getInstance() {
        if (instance == null) {
            instance = new CommonParamInterceptor();
        }

        return instance;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request origRequest = chain.request();
        Request newRequest = origRequest;
        Logger.verboseWithTag("DefaultInterceptor", "http request:" + urlForLog(origRequest.url()));
        try {
            // A request whose KOOK_EXTAR header equals NO skips all merging; any other value, or
            // no header, goes through processRequest.
            if (!TextUtils.equals(origRequest.header("KOOK_EXTAR"), "NO")) {
                newRequest = processRequest(origRequest);
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        }

        Logger.verboseWithTag("DefaultInterceptor", "http request AFTER:" + urlForLog(newRequest.url()) + " transId -> " + this.transId);
        this.transId = null;
        return chain.proceed(newRequest);
    }

    // keeps the access token out of the log
    private static HttpUrl urlForLog(HttpUrl url) {
        return url.newBuilder().removeAllQueryParameters("access_token").build();
    }


    public final Request processRequest(Request origRequest) throws Exception {

        RequestBody requestBody = origRequest.body();
        Request newRequest = null;

        // do/while(false) serves as a block to leave early: each break falls through to the
        // method-based handling below.
        do {
            if (requestBody == null) {
                break;
            }

            MediaType mediaType = requestBody.contentType();
            if (mediaType == null) {
                break;
            }

            // Only type and subtype are tested, so "application/json; charset=utf-8" takes the
            // JSON path whatever its parameters.
            if (!"application".equals(mediaType.type()) || !"json".equals(mediaType.subtype())) {
                break;
            }

            RequestBody newBody = encodeJsonBody(origRequest, mediaType);
            // post() sets the method to POST whatever the original method was.
            newRequest = origRequest.newBuilder().post(newBody).build();
        } while (false);

        if (newRequest == null) {
            String method = origRequest.method();
            Request.Builder newRequestBuilder;
            if (method.equals("GET")) {
                newRequestBuilder = buildGetRequest(origRequest);
            } else if (method.equals("POST")) {
                newRequestBuilder = buildPostRequest(origRequest);
            } else {
                // Methods other than GET and POST, such as PUT with a non-JSON body, get no common
                // parameters.
                newRequestBuilder = origRequest.newBuilder();
            }

            newRequest = newRequestBuilder.build();
        }

        return newRequest;
    }


    public final RequestBody encodeJsonBody(Request origRequest, MediaType mediaType) throws IOException {
        String bodyString;
        ByteArrayOutputStream jsonBody = new ByteArrayOutputStream();
        BufferedSink sink = Okio.buffer(Okio.sink(jsonBody));
        origRequest.body().writeTo(sink);
        sink.emit();
        bodyString = new String(jsonBody.toByteArray());
        try {
            JSONObject bodyJson = new JSONObject(bodyString);
            fillCommonParams();
            for (Map.Entry<String, String> param : commonParams.entrySet()) {
                // Keys already in the body win; only missing common parameters are added.
                if (!bodyJson.has(param.getKey())) {
                    bodyJson.put(param.getKey(), param.getValue());
                }
            }

            // A new id is generated on every call, so this.transId is set even when an existing
            // trans_id in the body is kept and the generated id is not sent.
            this.transId = TransIdGenerator.generate();
            if (!bodyJson.has("trans_id")) {
                bodyJson.put("trans_id", this.transId);
                Logger.debugRaw("http: request: " + transId);
            }

            bodyString = bodyJson.toString();
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return RequestBody.create(mediaType, bodyString.getBytes());
    }

    public final Request.Builder buildGetRequest(Request origRequest) {
        HttpUrl httpUrl = origRequest.url();
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        // add Common Parameters
        fillCommonParams();
        for (Map.Entry<String, String> param : commonParams.entrySet()) {
            String key = param.getKey();
            // A parameter already in the URL keeps its value; addQueryParameter percent-encodes
            // the added names and values.
            if (httpUrl.queryParameter(key) == null)
                urlBuilder.addQueryParameter(key, param.getValue());
        }

        this.transId = TransIdGenerator.generate();
        if (httpUrl.queryParameter("trans_id") == null) {
            urlBuilder.addQueryParameter("trans_id", this.transId);
            Logger.debugRaw("http: request: " + transId);
        }

        return origRequest.newBuilder().url(urlBuilder.build());
    }

    public final Request.Builder buildPostRequest(Request origRequest) throws IOException {
        RequestBody origRequestBody = origRequest.body();
        String jsonBody;
        RequestBody newRequestBody;
        // add Common Parameters
        fillCommonParams();

        // A null body, or a contentLength of 0, puts the parameters in the URL through
        // buildGetRequest instead; an unknown length of -1 still takes the body path.
        if (origRequestBody != null && origRequestBody.contentLength() != 0) {
            MediaType mediaType = origRequestBody.contentType();
            if (mediaType != null && "multipart".equals(mediaType.type()) && "form-data".equals(mediaType.subtype())) {

                // construct multipart/form-data request.
                MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);

                // Common parameters come first and the original parts after them, with no check
                // for duplicate names.
                for (Map.Entry<String, String> param : commonParams.entrySet()) {
                    multipartBuilder.addPart(MultipartBody.Part.createFormData(param.getKey(), param.getValue()));
                }

                // A body typed multipart/form-data that is not a MultipartBody instance adds no
                // parts, so only the common parameters remain.
                if (origRequestBody instanceof MultipartBody) {
                    MultipartBody origMultpartBody = (MultipartBody) origRequestBody;
                    for (MultipartBody.Part part : origMultpartBody.parts()) {
                        multipartBuilder.addPart(part);
                    }
                }

                newRequestBody = multipartBuilder.build();
            } else {
                // For other content types the original bytes are written to the sink and
                // "&key=value&" pairs appended unencoded, in HashMap order; for example body a=1
                // becomes a=1&dev_type=2&...& with a trailing ampersand.
                BufferedSink bufferedSink = Okio.buffer(Okio.sink(new ByteArrayOutputStream()));
                origRequestBody.writeTo(bufferedSink);
                StringBuilder builder = new StringBuilder();
                builder.append("&");

                for (Map.Entry<String, String> param : commonParams.entrySet()) {
                    builder.append(param.getKey());
                    builder.append("=");
                    builder.append(param.getValue());
                    builder.append("&");
                }

                bufferedSink.writeString(builder.toString(), Charset.defaultCharset());
                jsonBody = bufferedSink.buffer().readUtf8();
                newRequestBody = RequestBody.create(mediaType, jsonBody);
            }

            return origRequest.newBuilder().post(newRequestBody);
        } else {
            return buildGetRequest(origRequest);
        }
    }


    public Map<String, String> getCommonParams() {
        return commonParams;
    }


    public void fillCommonParams() {
        UserInfo2 user = Session.getInstance().getUserInfo();
        // Every entry is overwritten from the Session user on each call; if Session.create has not
        // run, getInstance returns null and this line throws NullPointerException.
        commonParams.put("dev_type", user.getDevType() + "");
        commonParams.put("client_ver", "7.0.0");
        String imei = DeviceId.deviceId;
        // When the cached DeviceId.deviceId is empty, the device id is fetched from TelephonyUtil
        // and cached there for later requests.
        if (TextUtils.isEmpty(imei)) {
            imei = TelephonyUtil.getImei(AppGlobals.appContext);
            DeviceId.deviceId = imei;
        }

        commonParams.put("client_umid", imei);
        commonParams.put("cid", user.getCid() + "");
        commonParams.put("uid", user.getUid() + "");
        commonParams.put("access_token", user.getToken());
        commonParams.put("lang", Locale.getDefault().toString());
    }
}
