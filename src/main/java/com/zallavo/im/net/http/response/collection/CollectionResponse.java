/*
 * Has the same shape as the add response: BaseResponse plus a single CollectionGroup under
 * "datas", returned and replaced as given.
 */
package com.zallavo.im.net.http.response.collection;

import com.google.gson.annotations.SerializedName;
import com.zallavo.im.model.collection.CollectionGroup;
import com.qihoo.miniapp.http.respose.BaseResponse;

public class CollectionResponse extends BaseResponse {

    @SerializedName("datas")
    public CollectionGroup datas;

    public CollectionGroup getDatas() {
        return datas;
    }

    public void setDatas(CollectionGroup datas) {
        this.datas = datas;
    }

}
