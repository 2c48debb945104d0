package com.zallavo.im.net.http.response.search;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.http.respose.BaseResponse;

import java.util.List;

/**
 * Answer of the department search: the departments that match, one page of them.
 */
public class SearchDeptResponse extends BaseResponse {

    @SerializedName("datas")
    public Datas datas;

    public Datas getDatas() {
        return datas;
    }

    public static class Datas {
        @SerializedName("count")
        public int count;
        @SerializedName("total")
        public int total;
        @SerializedName("hits")
        public List<SearchUserDept> hits;

        public int getCount() {
            return count;
        }

        public int getTotal() {
            return total;
        }

        public List<SearchUserDept> getHits() {
            return hits;
        }
    }
}
