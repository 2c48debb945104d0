/*
 * Handles an authorization result for an app key: code 1 passes the auth code, converted with
 * String.valueOf, to the stored callback; code 400 with allowRetry set asks AuthManager to
 * authorize the app for "userinfo" and hands that outcome to AuthRetryCallback; any other code, or
 * 400 without retry, shows the result's error message as a toast. PageNavigator.authorize creates
 * it, and the retry path calls authorize again with allowRetry false, so a second 400 ends in the
 * toast.
 */
package app.fragment;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.quaralia.app.R;
import com.quaralia.valvirio.features.auth.bean.WplAuthResultBean;

import app.auth.AuthManager;
import app.common.AppContext;
import app.common.util.ToastUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class AuthResultHandler extends Lambda implements Function1 {
    public final Function1<? super String, Unit> callback;

    public final boolean allowRetry;

    public final String appKey;

    public AuthResultHandler(Function1<? super String, Unit> callback, boolean allowRetry, String appKey) {
        super(1);
        this.callback = callback;
        this.allowRetry = allowRetry;
        this.appKey = appKey;
    }

    public final void invoke(@NotNull WplAuthResultBean authResult) {
        Intrinsics.checkNotNullParameter(authResult, "authResult");

        if (authResult.getCode() == 1) {
            this.callback.invoke(String.valueOf(authResult.getAuthCode()));
        }
        else if (authResult.getCode() == 400 && this.allowRetry) {
            AuthManager authManager = AuthManager.INSTANCE;
            // The process-wide lifecycle owner is used because the handler keeps no screen of its
            // own.
            LifecycleOwner lifecycleOwner = ProcessLifecycleOwner.get();

            Intrinsics.checkNotNullExpressionValue(lifecycleOwner, "get()");
            authManager.authorizeMiniApp(lifecycleOwner, this.appKey, "userinfo", new AuthRetryCallback(this.appKey, this.callback));
        }
        else {
            String errorMessage = authResult.getErrorMsg();

            ToastUtil.showToast(errorMessage == null ? AppContext.getApplication().getString(R.string.wpl_warn_auth_error) : errorMessage);
        }
    }

    @Override
    public Object invoke(Object o) {
        invoke((WplAuthResultBean) o);
        return Unit.INSTANCE;
    }
}
