/*
 * Extends BaseResponse with one CollectionGroup read from the "datas" key. The field stays null
 * when that key is absent from the JSON.
 */
package com.zallavo.im.net.http.response.collection;

import com.google.gson.annotations.SerializedName;
import com.zallavo.im.model.collection.CollectionGroup;
import com.qihoo.miniapp.http.respose.BaseResponse;

public class AddCollectionResponse extends BaseResponse {

    @SerializedName("datas")
    public CollectionGroup datas;

    public CollectionGroup getDatas() {
        return datas;
    }

    public void setDatas(CollectionGroup datas) {
        this.datas = datas;
    }

}
