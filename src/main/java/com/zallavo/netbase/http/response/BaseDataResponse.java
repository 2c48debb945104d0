package com.zallavo.netbase.http.response;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.http.respose.BaseResponse;

/**
 * An IM server reply with its payload under "datas", beside the error code and message of
 * {@link BaseResponse}.
 */
public class BaseDataResponse<T> extends BaseResponse {

    @SerializedName("datas")
    public T datas;

    public T getDatas() {
        return datas;
    }
}
