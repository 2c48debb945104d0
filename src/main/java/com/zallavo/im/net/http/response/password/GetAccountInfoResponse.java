/*
 * Extends BaseResponse with one AccountInfo object under "datas". The field is null until Gson
 * fills it or setDatas is called.
 */
package com.zallavo.im.net.http.response.password;

import com.google.gson.annotations.SerializedName;
import com.zallavo.im.model.password.AccountInfo;
import com.qihoo.miniapp.http.respose.BaseResponse;

public class GetAccountInfoResponse extends BaseResponse {

    @SerializedName("datas")
    public AccountInfo datas;

    public AccountInfo getDatas() {
        return datas;
    }

    public void setDatas(AccountInfo datas) {
        this.datas = datas;
    }
}
