package com.quaralia.platform.service.providers;

import androidx.annotation.Nullable;

import com.framework.plugin.service.provider.base.AppService;

import com.quaralia.core.util.security.SecurityParam;

import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.X509TrustManager;

import app.exception.ServerException;
import okhttp3.Interceptor;

/**
 * The platform's network settings for the HTTP clients: TLS trust, the interceptors that sign and
 * encrypt requests, and the mapping of failures to a ServerException with code and message.
 */
public interface INetworkProvider extends AppService {

    // null keeps the system's
    @Nullable
    HostnameVerifier provideHostnameVerifier();

    // null keeps the system's
    @Nullable
    X509TrustManager provideTrustManager();

    List<Interceptor> createInterceptors(@Nullable SecurityParam securityParams, boolean needAuth);

    ServerException handleException(@Nullable Throwable e);
}
