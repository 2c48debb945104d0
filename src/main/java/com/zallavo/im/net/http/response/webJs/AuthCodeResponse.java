package com.zallavo.im.net.http.response.webJs;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.http.respose.BaseResponse;

/**
 * Answer of runtime.permission.requestAuthCode: a one-time code the page exchanges for the user.
 */
public class AuthCodeResponse extends BaseResponse {

    @SerializedName("datas")
    public Data datas;

    /**
     * The code, or "" when the answer holds none.
     */
    public String getCode() {
        return datas == null || datas.code == null ? "" : datas.code;
    }

    public static class Data {
        @SerializedName("code")
        public String code;
    }
}
