/*
 * Receives the outcome of the retry authorization started by AuthResultHandler; when it is the
 * string "1", the auth result is requested again through PageNavigator.authorize with the original
 * app key and callback, and any other outcome shows the cancelled-authorization toast.
 */
package app.fragment;

import com.quaralia.app.R;

import app.common.AppContext;
import app.common.util.ToastUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

public final class AuthRetryCallback extends Lambda implements Function1 {
    public final String appKey;

    public final Function1<? super String, Unit> callback;

    public AuthRetryCallback(final String appKey, Function1<? super String, Unit> callback) {
        super(1);
        this.appKey = appKey;
        this.callback = callback;
    }

    @Override
    public Object invoke(Object o) {
        invoke((String) o);
        return Unit.INSTANCE;
    }

    public final void invoke(@NotNull String result) {
        Intrinsics.checkNotNullParameter(result, "result");
        if (Intrinsics.areEqual(result, "1")) {
            // false here means a second 400 result shows a toast instead of starting another
            // retry.
            PageNavigator.INSTANCE.authorize(this.appKey, false, this.callback);
        }
        else {
            ToastUtil.showToast(AppContext.getApplication().getString(R.string.wpl_warn_auth_cancle));
        }

    }
}
