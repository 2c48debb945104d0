package com.quaralia.valvirio.service.impl;

import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.ec.ecservice.IECInternalCommonInfoProvider;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.provider.ServiceLocator;

import kotlin.Pair;

import org.jetbrains.annotations.Nullable;

/**
 * The EC applet core's view of the platform, read from the platform's ICommonInfoProvider.
 */
public class ECInternalCommonInfoServiceImpl implements IECInternalCommonInfoProvider {

    @Nullable
    @Override
    public String getPlatformRestUrl() {
        return ServiceLocator.getService(ICommonInfoProvider.class).getPlatformRestUrl();
    }

    @Nullable
    @Override
    public Pair<Integer, String[]> getSecurityParam() {
        SecurityParam param = ServiceLocator.getService(ICommonInfoProvider.class).getSecurityParam();
        if (param == null) {
            return null;
        }
        return new Pair<>(param.getSecurityType(), param.getSecurityParams());
    }
}
