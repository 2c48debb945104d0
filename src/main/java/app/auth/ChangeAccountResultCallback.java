/*
 * Ends an account switch by telling the user how it went. Any response, whatever its content,
 * shows the success toast; any failure shows the switch-error toast, and its code and message are
 * ignored.
 */
package app.auth;

import com.quaralia.app.R;
import com.google.gson.JsonObject;

import app.common.AppContext;
import app.common.util.ToastUtil;
import app.net.api.ApiCallback;

import org.jetbrains.annotations.Nullable;

final class ChangeAccountResultCallback implements ApiCallback<JsonObject> {

    @Override
    public void onResponse(@Nullable JsonObject result) {
        ToastUtil.show(AppContext.getContext().getString(R.string.wpl_auth_change_account_success));
    }

    @Override
    public void onFailure(int code, @Nullable String message, @Nullable JsonObject response) {
        ToastUtil.show(AppContext.getContext().getString(R.string.wpl_warn_change_account_error));
    }
}
