/*
 * Same lazy conversion as the detail response, but momentsInfo is also bound to a momentsInfo key.
 * When that key is present in the JSON, its value is returned and datas is not converted.
 */
package com.zallavo.friendcircle.net.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.zallavo.friendcircle.model.MomentsInfo;

@Keep
public class MomentPublishResponse extends CircleBaseResponse {
    @SerializedName("datas")
    public MomentData datas;

    @SerializedName("momentsInfo")
    public MomentsInfo momentsInfo;
    public MomentData getDatas() {
        return datas;
    }

    public MomentsInfo getMomentsInfo() {
        if (momentsInfo == null) {
            momentsInfo = MomentData.getMomentsInfo(datas);
        }
        return momentsInfo;
    }

}
