package com.zallavo.sdk.wrapper.auth;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.http.respose.BaseResponse;

/**
 * Answer of "im/user/pwdconfigure": how strong a new password must be (see PasswordRules).
 */
public class PwdCfgResponse extends BaseResponse {
    @SerializedName("pwd_security_level")
    public int pwd_security_level;

    public int getPwd_security_level() {
        return pwd_security_level;
    }
}
