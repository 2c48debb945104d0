/*
 * A single-argument Kotlin function that shows the app's fixed login-failure toast from resources
 * when it receives a non-empty message. The message text itself is never displayed; only whether
 * it is empty matters.
 */
package com.quaralia.valvirio.features.mutualpull;

import android.text.TextUtils;

import com.quaralia.app.R;
import app.common.AppContext;
import app.common.util.ToastUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/**
 * @description : 登录失败提示
 * @title :LoginFailToast
 * 登录失败提示
 */
public final class LoginFailToast extends Lambda implements Function1 {
    /**
     * Shared instance, which WplProtocolAnalysisActivity passes to
     * LoginJumpManager.executePendingLogin as its failure callback.
     */
    public static final LoginFailToast instance = new LoginFailToast();

    public LoginFailToast() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        invoke((String) o);
        return Unit.INSTANCE;
    }

    public final void invoke(@NotNull String message) {
        Intrinsics.checkNotNullParameter(message, "it");
        // An empty string shows nothing. For example, "timeout" and "x" both produce the same
        // R.string.login_fail toast.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showToast(AppContext.getContext().getString(R.string.login_fail));
        }
    }
}
