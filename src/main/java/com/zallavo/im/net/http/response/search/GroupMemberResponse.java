/*
 * Models a member search reply: BaseResponse plus a "datas" object of type Datas, which holds
 * count, total and a list of Hits. Each Hits entry is one user, with ids, names, pinyin,
 * departments, gender, a local flag, a connection name and a typed Highlight. The nested classes
 * are static, so each can be built without an enclosing instance.
 */
package com.zallavo.im.net.http.response.search;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.http.respose.BaseResponse;

import java.util.List;

public class GroupMemberResponse extends BaseResponse {

    @SerializedName("datas")
    public Datas datas;

    public Datas getDatas() {
        return datas;
    }

    public void setDatas(Datas datas) {
        this.datas = datas;
    }

    /**
     * count and total arrive as separate ints; nothing here checks either against hits.size().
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
         * One matched member. When their keys are absent, uid reads 0 and name, cid and pinyin_all
         * read "", while account, avatar, gender and cloudConnName stay null.
         */
        public static class Hits {

            @SerializedName("uid")
            public long uid;
            @SerializedName("name")
            public String name="";
            /**
             * cid is a string here, while the other search hit types hold cid as a long, so values
             * from the two must be converted before comparing.
             */
            @SerializedName("cid")
            public String cid="";
            @SerializedName("pinyin_all")
            public String pinyin_all="";
            @SerializedName("highlight")
            public Highlight highlight;
            /**
             * A flat list of department id strings, kept alongside the fuller depts entries;
             * neither is derived from the other here.
             */
            @SerializedName("all_dept_ids")
            public List<String> all_dept_ids;
            @SerializedName("account")
            public String account;
            @SerializedName("avatar")
            public String avatar;
            @SerializedName("depts")
            public List<SearchUserDept> depts;
            @SerializedName("gender")
            public String gender;
            /**
             * With the getter named isLocal() and the setter setLocal(), bean-property tools see a
             * property called local, not isLocal. Gson still uses the "is_local" key from the
             * annotation.
             */
            @SerializedName("is_local")
            public boolean isLocal;
            @SerializedName("cloud_connection_name")
            public String cloudConnName;

            public String getAccount() {
                return account;
            }

            public List<String> getAll_dept_ids() {
                return all_dept_ids;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getCid() {
                return cid;
            }

            public String getCloudConnName() {
                return cloudConnName;
            }

            public List<SearchUserDept> getDepts() {
                return depts;
            }

            public String getGender() {
                return gender;
            }

            public Highlight getHighlight() {
                return highlight;
            }

            public String getName() {
                return name;
            }

            public String getPinyin_all() {
                return pinyin_all;
            }

            public long getUid() {
                return uid;
            }

            public boolean isLocal() {
                return isLocal;
            }

            public void setAccount(String account) {
                this.account = account;
            }

            public void setAll_dept_ids(List<String> all_dept_ids) {
                this.all_dept_ids = all_dept_ids;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setCid(String cid) {
                this.cid = cid;
            }

            public void setCloudConnName(String cloudConnName) {
                this.cloudConnName = cloudConnName;
            }

            public void setDepts(List<SearchUserDept> depts) {
                this.depts = depts;
            }


            public void setGender(String gender) {
                this.gender = gender;
            }

            public void setHighlight(Highlight highlight) {
                this.highlight = highlight;
            }

            /**
             * Assigns the field directly; the parameter is named local, so it does not shadow
             * isLocal and no this. is needed.
             */
            public void setLocal(boolean local) {
                isLocal = local;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setPinyin_all(String pinyin_all) {
                this.pinyin_all = pinyin_all;
            }

            public void setUid(long uid) {
                this.uid = uid;
            }

            /**
             * Only the "name" key of the highlight is decoded. Any other highlighted keys are
             * ignored, unlike the JsonObject highlight used in the other hit types.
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
