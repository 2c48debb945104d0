/*
 * Parses a list of MomentData under datas and converts it once to MomentsInfo objects, caching the
 * list. It returns null while datas is null.
 */
package com.zallavo.friendcircle.net.response;

import com.google.gson.annotations.SerializedName;
import com.zallavo.friendcircle.model.MomentsInfo;

import java.util.ArrayList;
import java.util.List;

public class MomentListResponse extends CircleBaseResponse {

    public List<MomentsInfo> momentsInfos;
    @SerializedName("datas")
    public List<MomentData> datas;

    public List<MomentsInfo> getMomentsInfos() {
        if (momentsInfos == null && datas != null) {
            List<MomentsInfo> list = new ArrayList<MomentsInfo>();
            for (MomentData data: datas) {
                list.add(MomentData.getMomentsInfo(data));
                // Conversion stops at 20 entries, so 25 items in datas give a list of 20.
                if (list.size() == 20) {
                    break;
                }
            }
            momentsInfos = list;
        }
        return momentsInfos;
    }
}
