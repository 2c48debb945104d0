/*
 * Handles a code that confirms a login on another client: non-empty content opens the confirmation
 * screen and returns true, empty content returns false, and a missing key throws JSONException.
 */
package app.qrcode.result;

import android.content.Context;
import android.text.TextUtils;

import com.zallavo.im.ui.login.ConfirmOtherClientLoginActivity;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public final class ClientLoginHandler extends QrHandler {
    public boolean handle(@NotNull Context context, @NotNull JSONObject jsonObject) throws JSONException {

        String value = jsonObject.getString("content");
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        ConfirmOtherClientLoginActivity.start(context, value);
        return true;
    }
}
