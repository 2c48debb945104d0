/*
 * Models a search within one organization. Unlike the contact search, "datas" is a single Entity
 * holding a hits list and a total, not an array of groups. Each HitEntity carries a user's ids,
 * account, avatar, department list and raw highlight JSON. DeptEntity keeps its ids as strings
 * while HitEntity's cid is a long, so the two need conversion before comparing. Fields are written
 * only by Gson or by the setters, with no validation.
 */
package com.zallavo.im.net.http.response.extcontact;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.zallavo.im.net.http.response.search.SearchUserDept;
import com.qihoo.miniapp.http.respose.BaseResponse;

import java.util.List;

public class SearchInCorpResponse extends BaseResponse {

    @SerializedName("datas")
    public Entity datas;

    public Entity getDatas() {
        return datas;
    }

    public void setDatas(Entity datas) {
        this.datas = datas;
    }

    /**
     * total is a separate int from the server; nothing here ties it to hits.size().
     */
    public class Entity {
        @SerializedName("hits")
        public List<HitEntity> hits;
        @SerializedName("total")
        public int total;

        public List<HitEntity> getHits() {
            return hits;
        }

        public int getTotal() {
            return total;
        }

        public void setHits(List<HitEntity> hits) {
            this.hits = hits;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }

    /**
     * Has the same fields as the contact search hit, minus status. highlight stays raw JSON and
     * depts reuse SearchUserDept.
     */
    public class HitEntity {
        @SerializedName("account")
        public String account;
        @SerializedName("avatar")
        public String avatar;
        @SerializedName("cid")
        public long cid;
        @SerializedName("depts")
        public List<SearchUserDept> depts;
        @SerializedName("highlight")
        public JsonObject highlight;
        @SerializedName("name")
        public String name;
        /**
         * uid and cid are longs, so a key absent from the JSON reads as 0 rather than null.
         */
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

        public void setUid(long uid) {
            this.uid = uid;
        }
    }

    /**
     * Department record whose ids and pinyin are all strings. pinyin is kept as sent and is not
     * computed here.
     */
    public class DeptEntity {
        @SerializedName("cid")
        public String cid;
        @SerializedName("did")
        public String did;
        @SerializedName("name")
        public String name;
        @SerializedName("pinyin")
        public String pinyin;

        public String getCid() {
            return cid;
        }

        public String getDid() {
            return did;
        }

        public String getName() {
            return name;
        }

        public String getPinyin() {
            return pinyin;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setDid(String did) {
            this.did = did;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }
    }

}
