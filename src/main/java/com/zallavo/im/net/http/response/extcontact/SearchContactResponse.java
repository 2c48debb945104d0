/*
 * Models a contact search result as Gson reads it. The "datas" array yields one Entity per group,
 * keyed by cid and cn_name, and each Entity holds a list of HitEntity users with their departments
 * and match highlights. Data flows only from JSON into these public fields. The accessors add no
 * checks, so any list or string absent from the JSON stays null.
 */
package com.zallavo.im.net.http.response.extcontact;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.zallavo.im.net.http.response.search.SearchUserDept;
import com.qihoo.miniapp.http.respose.BaseResponse;

import java.util.List;

public class SearchContactResponse extends BaseResponse {

    @SerializedName("datas")
    public List<Entity> datas;

    public List<Entity> getDatas() {
        return datas;
    }

    public void setDatas(List<Entity> datas) {
        this.datas = datas;
    }

    /**
     * One group of hits. cid and cn_name identify the group, count and total are two numbers
     * stored as received, and hits holds the matched users. Neither count nor total is checked
     * against the size of hits.
     */
    public class Entity {
        @SerializedName("cid")
        public long cid;
        @SerializedName("cn_name")
        public String cn_name;
        @SerializedName("count")
        public int count;
        @SerializedName("hits")
        public List<HitEntity> hits;
        @SerializedName("total")
        public int total;

        public long getCid() {
            return cid;
        }

        public String getCn_name() {
            return cn_name;
        }

        public int getCount() {
            return count;
        }

        public List<HitEntity> getHits() {
            return hits;
        }

        public int getTotal() {
            return total;
        }

        public void setCid(long cid) {
            this.cid = cid;
        }

        public void setCn_name(String cn_name) {
            this.cn_name = cn_name;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public void setHits(List<HitEntity> hits) {
            this.hits = hits;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * One matched user. highlight stays a raw JsonObject rather than a typed class, so whatever
     * keys the server marks survive decoding, and callers read them by name.
     */
    public class HitEntity {
        @SerializedName("account")
        public String account;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("cid")
        public long cid;
        /**
         * Reuses the search package's SearchUserDept type, so department entries decode the same
         * way as in GroupMemberResponse.
         */
        @SerializedName("depts")
        public List<SearchUserDept> depts;
        @SerializedName("highlight")
        public JsonObject highlight;
        @SerializedName("name")
        public String name;
        /**
         * A free string; no set of allowed values is enforced here.
         */
        @SerializedName("status")
        public String status;
        @SerializedName("uid")
        public long uid;

        public String getAccount() {
            return account;
        }

        public String getAvatar() {
            return avatar;
        }

        public long getCid() {
            return cid;
        }

        public List<SearchUserDept> getDepts() {
            return depts;
        }

        public JsonObject getHighlight() {
            return highlight;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public long getUid() {
            return uid;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCid(long cid) {
            this.cid = cid;
        }

        public void setDepts(List<SearchUserDept> depts) {
            this.depts = depts;
        }

        public void setHighlight(JsonObject highlight) {
            this.highlight = highlight;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }
    }

    /**
     * Typed shape for a highlight object whose "name" key holds a list of strings.
     */
    public class Highlight {
        @SerializedName("name")
        public List<String> name;

        public List<String> getName() {
            return name;
        }

        public void setName(List<String> name) {
            this.name = name;
        }
    }

}
