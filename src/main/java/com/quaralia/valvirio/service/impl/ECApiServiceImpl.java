package com.quaralia.valvirio.service.impl;

import androidx.lifecycle.LifecycleOwner;

import com.quaralia.ec.serviceprovider.IECApiServiceProvider;

import java.util.Arrays;
import java.util.HashSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The app's own applet APIs that the EC container serves besides its built-in ones: the OA APIs
 * whose wrappers (com.quaralia.ec.api.wrapper.OA_*Wrapper) are in the app, by their API names.
 */
public class ECApiServiceImpl implements IECApiServiceProvider {

    @NotNull
    @Override
    public HashSet<String> provideExtraApiConfigs(@Nullable String appId, @NotNull LifecycleOwner owner) {
        return new HashSet<>(Arrays.asList("oa_frmdbutil", "oa_zjgejsapi", "oa_robotapi", "oa_device", "oa_float_helper"));
    }
}
