/*
 * Continues logout once push unregistering finishes, keeping the needJump choice made in
 * logoutWithPush.
 */
package app.auth;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** 解绑 Push 后执行统一登出逻辑。 */
public final class PushLogoutCallback extends Lambda implements Function1 {
    private final boolean needJump;

    public PushLogoutCallback(boolean needJump) {
        super(1);
        this.needJump = needJump;
    }

    @Override
    public Object invoke(Object value) {
        this.onPushLogout(((Number) value).intValue());
        return Unit.INSTANCE;
    }

    /**
     * The int result is not checked; logoutAll runs whatever the unregister outcome.
     */
    public final void onPushLogout(int it) {
        LogoutManager.callLogoutAll(LogoutManager.INSTANCE, needJump);
    }
}
