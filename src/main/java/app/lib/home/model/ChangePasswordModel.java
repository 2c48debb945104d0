package app.lib.home.model;

import com.google.gson.JsonObject;

import app.auth.remote.AppRemoteService;
import app.home.contract.JsonRequestHandler;
import app.net.api.ApiCallback;

/**
 * Model of the set-new-password page of the forgot-password flow: sets the account's new password
 * (mobilelogin/resetpwd) with the one-time code that the SMS check handed on.
 */
public class ChangePasswordModel extends PasswordLoginModel implements JsonRequestHandler {

    public ChangePasswordModel() {
        super("");
    }

    /**
     * @param code        the code of the SMS check (it stands for the old password here)
     * @param newPassword the new password
     * @param repeat      the new password typed again
     */
    @Override
    public void requestData(String code, String newPassword, String repeat, ApiCallback<JsonObject> callback) {
        AppRemoteService service = service();
        JsonObject params = baseParams();
        params.addProperty("code", code == null ? "" : code);
        params.addProperty("newpwd", newPassword == null ? "" : newPassword);
        params.addProperty("renewpwd", repeat == null ? "" : repeat);
        send(service == null ? null : service.resetPassword(params.toString()), callback);
    }
}
