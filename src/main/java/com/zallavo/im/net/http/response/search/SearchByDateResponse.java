/*
 * Maps a search reply that reports matches per date: "datas" holds count, total and a hits list
 * where each entry pairs a date_time string with a count.
 */
package com.zallavo.im.net.http.response.search;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.http.respose.BaseResponse;

import java.util.List;

public class SearchByDateResponse extends BaseResponse {
    @SerializedName("datas")
    public Datas datas;

    public Datas getDatas() {
        return datas;
    }

    public void setDatas(Datas datas) {
        this.datas = datas;
    }

    /**
     * count and total stay 0 when their keys are missing, and hits stays null, since Gson leaves
     * absent fields at their defaults.
     */
    public static class Datas {

        @SerializedName("count")
        public int count;
        @SerializedName("hits")
        public List<Hits> hits;
        @SerializedName("total")
        public int total;

        public int getCount() {
            return count;
        }

        public List<Hits> getHits() {
            return hits;
        }

        public int getTotal() {
            return total;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setHits(List<Hits> hits) {
            this.hits = hits;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        /**
         * One date bucket: date_time is kept as the raw string from the reply, with no parsing or
         * format check here, and count is its number of matches.
         */
        public static class Hits {
            @SerializedName("date_time")
            public String date_time;
            @SerializedName("count")
            public int count;

            public int getCount() {
                return count;
            }

            public String getDate_time() {
                return date_time;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public void setDate_time(String date_time) {
                this.date_time = date_time;
            }
        }
    }
}
