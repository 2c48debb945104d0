/*
 * Gives the OkHttp stack one request interceptor and a Throwable-to-ServerException mapper, and
 * supplies no hostname verifier or trust manager. createInterceptors wraps interceptRequest in a
 * lambda. Each request then gets client headers, optionally an Authorization header, and its
 * params form field encrypted through the ISecurityProvider from ServiceLocator before it is sent.
 * The response status is checked afterwards. handleException picks a numeric code by exception
 * type.
 */
package com.quaralia.platform.business;

import android.net.ParseException;
import android.text.TextUtils;

import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.platform.service.providers.INetworkProvider;
import com.quaralia.platform.service.providers.ISecurityProvider;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializer;

import frame.mobile.core.net.AuthHelper;
import frame.mobile.core.net.rule.SecureUrlRules;
import app.ui.style.AppConfig2;
import frame.mobile.core.util.UserSession;
import app.event.AppEvent;
import app.exception.ServerException;
import app.provider.ServiceLocator;
import kotlin.text.StringsKt;

import java.io.IOException;
import java.io.NotSerializableException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Locale;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.conn.ConnectTimeoutException;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 网络请求和加解密相关接口实现类
 */
public class NetworkServiceImpl implements INetworkProvider {
    
    public NetworkServiceImpl() {
        super();
    }
    
    @org.jetbrains.annotations.Nullable()
    @java.lang.Override()
    public javax.net.ssl.HostnameVerifier provideHostnameVerifier() {
        return null;
    }
    
    @org.jetbrains.annotations.Nullable()
    @java.lang.Override()
    public javax.net.ssl.X509TrustManager provideTrustManager() {
        return null;
    }
    
    @org.jetbrains.annotations.NotNull()
    @java.lang.Override()
    public java.util.List<okhttp3.Interceptor> createInterceptors(@org.jetbrains.annotations.Nullable()
    com.quaralia.core.util.security.SecurityParam securityParams, boolean needAuth) {
        // The lambda captures needAuth and securityParams, so they stay fixed for every request
        // through this interceptor; the returned list is immutable.
        return java.util.Collections.singletonList((Interceptor) chain -> interceptRequest(needAuth, securityParams, chain));
    }
    
    /**
     * A function to handle exception to ServerException mapping. Returns
     * [ServerException] instance that mapped from the [Throwable].
     */
    @org.jetbrains.annotations.NotNull()
    @java.lang.Override()
    public ServerException handleException(@org.jetbrains.annotations.Nullable()
    java.lang.Throwable e) {
        // Checks run in order and the first match wins; a null argument matches none and ends at
        // the 4000 default.
        if (e instanceof ServerException) {
            return (ServerException) e;
        }
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // HTTP errors keep their status as the code, e.g. a 404 reply gives code 404 rather
            // than a 40xx value.
            return new ServerException(httpException.code(), httpException.getMessage(), Integer.valueOf(httpException.code()));
        }
        if (e instanceof SocketTimeoutException) {
            // Timeouts and connection failures from java.net and Apache all share code 4001.
            return new ServerException(4001,
                    "\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u72b6\u6001\uff0c\u7a0d\u540e\u91cd\u8bd5\uff01",
                    e);
        }
        if (e instanceof ConnectException) {
            return new ServerException(4001,
                    "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u72b6\u6001\uff0c\u7a0d\u540e\u91cd\u8bd5\uff01",
                    e);
        }
        if (e instanceof ConnectTimeoutException) {
            return new ServerException(4001,
                    "\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u72b6\u6001\uff0c\u7a0d\u540e\u91cd\u8bd5\uff01",
                    e);
        }
        if (e instanceof UnknownHostException) {
            return new ServerException(4001,
                    "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u60a8\u7684\u7f51\u7edc\u72b6\u6001\uff0c\u7a0d\u540e\u91cd\u8bd5\uff01",
                    e);
        }
        if (e instanceof NullPointerException) {
            return new ServerException(4002, "\u7a7a\u6307\u9488\u5f02\u5e38", e);
        }
        if (e instanceof SSLHandshakeException) {
            return new ServerException(4003, "\u8bc1\u4e66\u9a8c\u8bc1\u5931\u8d25", e);
        }
        if (e instanceof ClassCastException) {
            return new ServerException(4004, "\u7c7b\u578b\u8f6c\u6362\u9519\u8bef", e);
        }
        // Gson, org.json, serialization and Android parse failures all share 4005.
        if (e instanceof JsonParseException || e instanceof JSONException
                || e instanceof JsonSerializer || e instanceof NotSerializableException
                || e instanceof ParseException) {
            return new ServerException(4005, "\u89e3\u6790\u9519\u8bef", e);
        }
        // Includes the IllegalStateException that encryptAes throws when AES encryption fails.
        if (e instanceof IllegalStateException) {
            return new ServerException(4006, e);
        }
        return new ServerException(4000, e);
    }
    
    public static final okhttp3.Response interceptRequest(boolean needAuth, com.quaralia.core.util.security.SecurityParam securityParams, okhttp3.Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        // Lower-cased with Locale.ROOT so the applogin, refreshtoken and secure-URL checks ignore
        // case, e.g. a path containing AppLogin matches; the request itself keeps its original
        // URL.
        String url = request.url().toString().toLowerCase(Locale.ROOT);
        // 登录与刷新token的请求不带Authorization头
        if (needAuth && !StringsKt.contains(url, "applogin", false) && !StringsKt.contains(url, "refreshtoken", false)) {
            builder.addHeader("Authorization", AuthHelper.getAuthorization());
        }
        // These headers go on every request; addHeader appends, so a header already present ends
        // up with two values.
        builder.addHeader("clientid", AppConfig2.INSTANCE.getConfigValue("oauth-client-id"));
        builder.addHeader("User-Token", UserSession.Companion.getUserToken());
        builder.addHeader("MobileFrame-Info", UserSession.Companion.getFrameInfo());
        RequestBody requestBody = request.body();
        // Only form bodies are rebuilt; any other body, or none, is sent unchanged.
        if (requestBody instanceof FormBody) {
            FormBody formBody = (FormBody) requestBody;
            FormBody.Builder formBuilder = new FormBody.Builder();
            int size = formBody.size();
            for (int i = 0; i < size; i++) {
                // Each field named params is processed; value() gives the decoded text, and add()
                // re-encodes it after encryption.
                if (TextUtils.equals(formBody.name(i), "params")) {
                    String value = formBody.value(i);
                    // A secure URL overrides securityParams; with cacheType 1, encryptSm2 leaves
                    // pubk out of the route parameters whatever the key array holds.
                    if (SecureUrlRules.Companion.isSecureUrl(url)) {
                        // 此类地址的参数固定以不带密钥的SM2方式加密
                        ISecurityProvider provider = ServiceLocator.get(ISecurityProvider.class);
                        value = provider.encrypt(formBody.value(i), new SecurityParam(2, new String[]{""}), 1);
                    } else if (securityParams != null && securityParams.isSecurityEnable()) {
                        ISecurityProvider provider = ServiceLocator.get(ISecurityProvider.class);
                        value = provider.encrypt(value, securityParams);
                    }
                    formBuilder.add("params", value);
                } else {
                    // Other fields are copied already encoded so their percent-encoding is not
                    // applied twice.
                    formBuilder.addEncoded(formBody.encodedName(i), formBody.encodedValue(i));
                }
            }
            builder.method(request.method(), formBuilder.build());
        }
        Response response = chain.proceed(builder.build());
        int code = response.code();
        // 401：令牌被拒（如在别处重置了密码），提示重新登录
        if (code == 401) {
            // Posted before the check below, so a 401 fires the event even when it is then
            // rewritten to 403.
            EventBus.getDefault().post(new AppEvent(257));
        }
        String errorCodes = AppConfig2.INSTANCE.getConfigValue("ejs_error-status-code");
        // 状态码命中配置的错误码时改为403返回
        if (!TextUtils.isEmpty(errorCodes) && StringsKt.contains(errorCodes, String.valueOf(code), false)) {
            return response.newBuilder().code(403).build();
        }
        return response;
    }
}
