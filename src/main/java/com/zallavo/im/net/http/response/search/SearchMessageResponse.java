/*
 * Maps a message search reply: datas holds count, total and a page of MsgHit entries. It has the
 * same datas shape as SearchByDateResponse, but its hits are MsgHit objects rather than date
 * buckets.
 */
package com.zallavo.im.net.http.response.search;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.http.respose.BaseResponse;

import java.util.List;

public class SearchMessageResponse extends BaseResponse {
    @SerializedName("datas")
    public Datas datas;

    public Datas getDatas() {
        return datas;
    }

    public void setDatas(Datas datas) {
        this.datas = datas;
    }

    /**
     * hits stays null and count and total stay 0 when their keys are missing; nothing here checks
     * count against hits.size().
     */
    public static class Datas {

        @SerializedName("count")
        public int count;
        @SerializedName("hits")
        public List<MsgHit> hits;
        @SerializedName("total")
        public int total;

        public int getCount() {
            return count;
        }

        public List<MsgHit> getHits() {
            return hits;
        }

        public int getTotal() {
            return total;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setHits(List<MsgHit> hits) {
            this.hits = hits;
        }

        public void setTotal(int total) {
            this.total = total;
        }

    }
}
