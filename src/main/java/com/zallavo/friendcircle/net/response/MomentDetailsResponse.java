/*
 * Wraps one MomentData under datas. The first getMomentsInfo call converts it to a MomentsInfo and
 * caches it, and later calls return the cached object.
 */
package com.zallavo.friendcircle.net.response;

import com.google.gson.annotations.SerializedName;
import com.zallavo.friendcircle.model.MomentsInfo;

public class MomentDetailsResponse extends CircleBaseResponse {
    @SerializedName("datas")
    public MomentData datas;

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
