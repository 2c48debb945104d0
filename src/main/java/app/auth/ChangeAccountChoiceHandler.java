/*
 * Adapts the push-unregister result into the account-switch decision for the auth code captured at
 * construction. The result arrives as a Kotlin Function1 call with an Integer code.
 */
package app.auth;

import app.common.AppContext;
import app.common.util.ToastUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ChangeAccountChoiceHandler extends Lambda<Unit> implements Function1<Integer, Unit> {

    private final String authCode;

    private void handleChoice(int which) {
        boolean accepted;
        // Codes -1 and 1 start loginWithAuthCode; any other code only shows the switch-error
        // toast.
        if (which == -1 || which == 1) {
            accepted = true;
        } else {
            accepted = false;
        }

        if (accepted) {
            AuthManager2.INSTANCE.loginWithAuthCode(authCode);
        } else {
            ToastUtil.show(AppContext.getContext().getString(com.quaralia.app.R.string.wpl_warn_change_account_error));
        }

    }

    @Override
    public Unit invoke(Integer code) {
        this.handleChoice(((Number)code).intValue());
        return Unit.INSTANCE;
    }

    ChangeAccountChoiceHandler(String authCode) {
        // Arity 1 matches the single Integer argument of Function1.
        super(1);
        this.authCode = authCode;
    }
}
