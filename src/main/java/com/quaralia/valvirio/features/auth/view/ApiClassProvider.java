/*
 * A zero-argument Kotlin function that always returns AuthViewModel.class; AuthActivity passes it
 * to viewModelLazy to name the view-model type.
 */
package com.quaralia.valvirio.features.auth.view;

import app.mobile.valvirio.features.auth.viewmodel.AuthViewModel;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class ApiClassProvider extends Lambda<Class<AuthViewModel>> implements Function0<Class<AuthViewModel>> {
    /**
     * The class holds no state, so one shared instance serves every caller.
     */
    public static final ApiClassProvider INSTANCE = new ApiClassProvider();

    public ApiClassProvider() {
        super(0);
    }

    @Override
    @NotNull
    public final Class<AuthViewModel> invoke() {
        return AuthViewModel.class;
    }
}
