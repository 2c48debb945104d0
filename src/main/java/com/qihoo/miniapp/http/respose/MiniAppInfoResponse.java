/*
 * Reply type whose "datas" JSON member is parsed into a MiniAppInfoModel, next to the fields
 * inherited from BaseResponse.
 */
package com.qihoo.miniapp.http.respose;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.model.MiniAppInfoModel;

public class MiniAppInfoResponse extends BaseResponse {
    @SerializedName("datas")
    public MiniAppInfoModel datas;

    public MiniAppInfoModel getDatas() {
        return datas;
    }

    public void setDatas(MiniAppInfoModel datas) {
        this.datas = datas;
    }
}
