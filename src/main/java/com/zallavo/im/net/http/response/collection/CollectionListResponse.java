/*
 * Extends BaseResponse with a list of CollectionGroup items read from "datas". When the key is
 * missing the list is null, not empty, so check it before iterating.
 */
package com.zallavo.im.net.http.response.collection;

import com.google.gson.annotations.SerializedName;
import com.zallavo.im.model.collection.CollectionGroup;
import com.qihoo.miniapp.http.respose.BaseResponse;

import java.util.List;

public class CollectionListResponse extends BaseResponse {

    @SerializedName("datas")
    public List<CollectionGroup> datas;

    public List<CollectionGroup> getDatas() {
        return datas;
    }

    public void setDatas(List<CollectionGroup> datas) {
        this.datas = datas;
    }
}
