package com.quaralia.valvirio.service.impl;

import com.quaralia.core.util.security.SecurityParam;
import com.quaralia.ec.ecservice.IECInternalSecurityProvider;
import com.quaralia.platform.service.providers.ISecurityProvider;

import app.provider.ServiceLocator;

import kotlin.Pair;

import org.jetbrains.annotations.Nullable;

/**
 * The EC applet core's encryption, handed on to the platform's ISecurityProvider.
 */
public class ECInternalSecurityServiceImpl implements IECInternalSecurityProvider {

    @Nullable
    private static SecurityParam toParam(@Nullable Pair<Integer, String[]> keys) {
        return keys == null ? null : new SecurityParam(keys.getFirst(), keys.getSecond());
    }

    private static ISecurityProvider security() {
        return ServiceLocator.getService(ISecurityProvider.class);
    }

    @Nullable
    @Override
    public String encrypt(@Nullable String text, @Nullable Pair<Integer, String[]> keys) {
        return security().encrypt(text, toParam(keys));
    }

    @Nullable
    @Override
    public String encrypt(@Nullable String text, @Nullable Pair<Integer, String[]> keys, int cacheType) {
        return security().encrypt(text, toParam(keys), cacheType);
    }

    @Nullable
    @Override
    public String decrypt(@Nullable String text, @Nullable Pair<Integer, String[]> keys) {
        return security().decrypt(text, toParam(keys));
    }

    @Nullable
    @Override
    public String decrypt(@Nullable String text, @Nullable Pair<Integer, String[]> keys, int cacheType) {
        return security().decrypt(text, toParam(keys), cacheType);
    }
}
