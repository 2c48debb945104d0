/*
 * Maps a user search reply: datas holds count, total and a list of Hits, one per matched user with
 * uid, cid, name, account, avatar, gender, departments and a highlight object. Gson fills the
 * fields by their SerializedName keys, and the accessors only read and write them.
 */
package com.zallavo.im.net.http.response.search;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.http.respose.BaseResponse;

import java.util.List;

public class SearchUserResponse extends BaseResponse {
    @SerializedName("datas")
    public Datas datas;

    public Datas getDatas() {
        return datas;
    }

    public void setDatas(Datas datas) {
        this.datas = datas;
    }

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

        public static class Hits {

            @SerializedName("avatar")
            public String avatar;

            /**
             * cid and uid are longs here; a missing key leaves 0, which this code does not tell
             * apart from a real 0.
             */
            @SerializedName("cid")
            public long cid;

            @SerializedName("name")
            public String name;

            @SerializedName("uid")
            public long uid;

            /**
             * Written with a fully qualified name but the same type as the imported JsonObject; it
             * is kept raw, not as the Highlight class below.
             */
            @SerializedName("highlight")
            public com.google.gson.JsonObject highlight;


            @SerializedName("account")
            public String account;

            /**
             * Null when the key is missing; its element type SearchUserDept decides which
             * department keys are read.
             */
            @SerializedName("depts")
            public List<SearchUserDept> depts;

            public List<SearchUserDept> getDepts() {
                return depts;
            }

            public void setDepts(List<SearchUserDept> depts) {
                this.depts = depts;
            }

            /**
             * A free-form String, returned as the reply gave it.
             */
            @SerializedName("gender")
            public String gender;

            public String getAccount() {
                return account;
            }

            public String getAvatar() {
                return avatar;
            }

            public long getCid() {
                return cid;
            }

            public String getGender() {
                return gender;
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

            public void setGender(String gender) {
                this.gender = gender;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setUid(long uid) {
                this.uid = uid;
            }

            public JsonObject getHighlight() {
                return highlight;
            }

            public void setHighlight(JsonObject highlight) {
                this.highlight = highlight;
            }


            /**
             * Typed shape for a highlight object with a "name" list of strings; the highlight
             * field is a JsonObject, so getting this type takes a separate Gson conversion such as
             * fromJson(JsonElement, Class).
             */
            public static class Highlight {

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
    }
}
