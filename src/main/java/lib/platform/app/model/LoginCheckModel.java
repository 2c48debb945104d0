package lib.platform.app.model;

import android.content.Context;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import app.lib.home.model.PasswordLoginModel;
import app.net.api.ApiCallback;

/**
 * Model of the new-device check: the account's bindings (phone, face), the SMS code to the bound
 * phone, the face login, and the user info once the device is trusted. The token of a face login
 * is held until the page has saved it ({@link #clearToken()}).
 */
public class LoginCheckModel extends PasswordLoginModel {

    private JsonObject token;

    public LoginCheckModel() {
        super("");
    }

    public LoginCheckModel(String loginId) {
        super(loginId);
    }

    /**
     * The account's bindings: facebinding, cellphonebinding, cellphone, admin, adminphone.
     */
    public void requestAccountInfo(ApiCallback<JsonObject> callback) {
        getUserInfo(false, callback);
    }

    /**
     * The face feature of the account, to log in by face.
     */
    public void checkFace(Context context, ApiCallback<JsonObject> callback) {
        requestFaceFeature(context, callback);
    }

    /**
     * Face login of uid with the given feature; type is the check's type code.
     */
    public void loginByFace(Context context, String uid, String faceFeature, String type, final ApiCallback<JsonObject> callback) {
        Map<String, String> data = new HashMap<>();
        data.put("loginid", uid == null ? "" : uid);
        data.put("facefeature", faceFeature == null ? "" : faceFeature);
        data.put("type", type == null ? "" : type);
        loginWithPassword(context, "face", data, new ApiCallback<JsonObject>() {
            @Override
            public void onResponse(JsonObject data) {
                token = data;
                callback.onResponse(data);
            }

            @Override
            public void onFailure(int code, String message, JsonObject data) {
                token = null;
                callback.onFailure(code, message, data);
            }
        });
    }

    public void clearToken() {
        token = null;
    }
}
