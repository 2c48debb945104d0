package com.zallavo.im.ui.verify.net;

import com.google.gson.annotations.SerializedName;

/**
 * The data of the device verification's answers (auth/register, auth/auth): the session id and the token
 * that the backend gives for the verified device. The app's Gson reads every TokenResponse.TokenData as this.
 */
public class DeviceToken extends TokenResponse.TokenData {
    @SerializedName("token")
    public String token;

    @Override
    public String getToken() {
        return token;
    }
}
