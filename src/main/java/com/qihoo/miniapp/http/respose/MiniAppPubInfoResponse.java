/*
 * Reply type whose "datas" JSON member is parsed into a MiniAppPubInfoModel, next to the fields
 * inherited from BaseResponse.
 */
package com.qihoo.miniapp.http.respose;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.model.MiniAppPubInfoModel;

public class MiniAppPubInfoResponse extends BaseResponse {
    @SerializedName("datas")
    public MiniAppPubInfoModel datas;


    public MiniAppPubInfoModel getDatas() {
        return datas;
    }

    public void setDatas(MiniAppPubInfoModel datas) {
        this.datas = datas;
    }
}
