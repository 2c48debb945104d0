/*
 * A result handler that does nothing, for the forced push unregister in logoutWithPush, where
 * logoutAll has already run without waiting.
 */
package app.auth;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** 推送解绑结果回调，忽略结果。 */
public final class PushUnregisterCallback extends Lambda implements Function1 {
    public static final PushUnregisterCallback INSTANCE = new PushUnregisterCallback();

    public PushUnregisterCallback() {
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        this.onResult(((Number) value).intValue());
        return Unit.INSTANCE;
    }

    public final void onResult(int it) {
    }
}
