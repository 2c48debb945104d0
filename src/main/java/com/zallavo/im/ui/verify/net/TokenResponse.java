/*
 * Response model whose JSON "datas" object is bound to a TokenData holder; TokenData keeps the
 * "sessionId" value and leaves getToken for subclasses to supply.
 */
package com.zallavo.im.ui.verify.net;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.http.respose.BaseResponse;

public class TokenResponse  extends BaseResponse {
    @SerializedName("datas")
    public TokenData datas;

    public TokenData getDatas() {
        return datas;
    }

    public void setDatas(TokenData datas) {
        this.datas = datas;
    }

    public abstract  static class TokenData {
        @SerializedName("sessionId")
        public String sessionId;

        public abstract String getToken();

        public String getSessionId() {
            return sessionId;
        }
    }
}
