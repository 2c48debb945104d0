/*
 * Extends BaseResponse with a list of SessionApp items read from "datas". When the key is missing
 * the getter returns null rather than an empty list.
 */
package com.zallavo.im.net.http.response.imsessionapp;

import com.google.gson.annotations.SerializedName;
import com.zallavo.im.model.imsessionapp.SessionApp;
import com.qihoo.miniapp.http.respose.BaseResponse;

import java.util.List;

public class AppListResponse extends BaseResponse {

    @SerializedName("datas")
    public List<SessionApp> datas;

    public List<SessionApp> getDatas() {
        return datas;
    }

    public void setDatas(List<SessionApp> datas) {
        this.datas = datas;
    }
}
