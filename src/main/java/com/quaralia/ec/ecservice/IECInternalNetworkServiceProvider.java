package com.quaralia.ec.ecservice;

import app.plugin.PluginMarker;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.X509TrustManager;

import kotlin.Pair;

import okhttp3.Interceptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What the EC applet core's HTTP client takes from the platform: the extra interceptors (token,
 * headers, encryption by the given (type, keys) settings) and the TLS checks; null keeps the
 * system's.
 */
public interface IECInternalNetworkServiceProvider extends PluginMarker {

    @Nullable
    Iterable<Interceptor> provideExtraInterceptors(@NotNull Pair<Integer, String[]> securityParam, boolean needAuth);

    @Nullable
    X509TrustManager provideTrustManager();

    @Nullable
    HostnameVerifier provideHostnameVerifier();
}
