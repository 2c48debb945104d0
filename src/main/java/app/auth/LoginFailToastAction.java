/*
 * A result handler for executePendingLogin that shows the generic login-failure toast.
 */
package app.auth;

import android.text.TextUtils;

import com.quaralia.app.R;

import app.common.AppContext;
import app.common.util.ToastUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

/** 登录失败时的处理器。 */
public final class LoginFailToastAction extends Lambda implements Function1 {
    public static final LoginFailToastAction INSTANCE = new LoginFailToastAction();

    public LoginFailToastAction() {
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        invoke((String) value);
        return Unit.INSTANCE;
    }

    /**
     * LoginResultCallback passes "" on success and a non-empty message on failure, so only
     * failures show a toast. The message text is not shown, only the login_fail string.
     */
    public final void invoke(@NotNull String p1) {
        if (!TextUtils.isEmpty(p1)) {
            ToastUtil.showToast(AppContext.getContext().getString(R.string.login_fail));
        }
    }
}
