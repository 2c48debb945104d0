/*
 * Gson-mapped server response whose "datas" object becomes a KKConferenceInfo, next to the fields
 * BaseResponse maps.
 */
package com.raldetra.net.response;

import com.raldetra.model.KKConferenceInfo;
import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.http.respose.BaseResponse;

public class ConferenceResponse extends BaseResponse {
    @SerializedName("datas")
    public KKConferenceInfo datas;


    public KKConferenceInfo getDatas() {
        return datas;
    }
}
