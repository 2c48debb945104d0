package com.quaralia.valvirio.service.impl;

import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.ec.ecservice.IECInternalNetworkServiceProvider;
import com.quaralia.platform.service.providers.INetworkProvider;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.X509TrustManager;

import app.provider.ServiceLocator;

import kotlin.Pair;

import okhttp3.Interceptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The EC applet core's HTTP settings, taken from the platform's INetworkProvider.
 */
public class ECInternalNetworkServiceImpl implements IECInternalNetworkServiceProvider {

    private INetworkProvider platform() {
        return ServiceLocator.getService(INetworkProvider.class);
    }

    @Nullable
    @Override
    public Iterable<Interceptor> provideExtraInterceptors(@NotNull Pair<Integer, String[]> securityParam, boolean needAuth) {
        return platform().createInterceptors(new SecurityParam(securityParam.getFirst(), securityParam.getSecond()), needAuth);
    }

    @Nullable
    @Override
    public X509TrustManager provideTrustManager() {
        return platform().provideTrustManager();
    }

    @Nullable
    @Override
    public HostnameVerifier provideHostnameVerifier() {
        return platform().provideHostnameVerifier();
    }
}
