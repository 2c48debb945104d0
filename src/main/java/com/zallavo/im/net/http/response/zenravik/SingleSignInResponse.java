package com.zallavo.im.net.http.response.zenravik;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.http.respose.BaseResponse;

import java.util.HashMap;

/**
 * Answer of a card or mini-app sign-in: the url to open and the sign-in parameters for the app.
 */
public class SingleSignInResponse extends BaseResponse {

    @SerializedName("datas")
    public Data datas;

    public String getUrl() {
        return datas == null ? null : datas.url;
    }

    public HashMap<String, String> getParams() {
        return datas == null ? null : datas.params;
    }

    public static class Data {
        @SerializedName("url")
        public String url;
        @SerializedName("params")
        public HashMap<String, String> params;
    }
}
