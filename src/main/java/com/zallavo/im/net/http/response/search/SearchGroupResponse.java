/*
 * Maps a group search reply: datas holds count, total and a list of Hits, one per matched group.
 * Each hit carries the group's gid, name, avatar, holder name, member count, type, invite value
 * and a raw highlight object. Fields without SerializedName, namely account, hostUid and isOutter,
 * are read under their own field names.
 */
package com.zallavo.im.net.http.response.search;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.http.respose.BaseResponse;

import java.util.List;

public class SearchGroupResponse extends BaseResponse {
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

        /**
         * Null when the reply has no "hits" key.
         */
        @Nullable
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

            /**
             * No SerializedName, so Gson reads it from the key "account".
             */
            public String account;

            @SerializedName("avatar")
            public String avatar;

            @SerializedName("gid")
            public long gid;

            /**
             * Kept as an untyped JsonObject; its contents are not interpreted here, so callers
             * read its members themselves.
             */
            @SerializedName("highlight")
            public JsonObject highlight;

            @SerializedName("holder_name")
            public String holderName;

            public String getAccount() {
                return account;
            }

            public String getAvatar() {
                return avatar;
            }

            public long getGid() {
                return gid;
            }

            public JsonObject getHighlight() {
                return highlight;
            }

            public String getHolderName() {
                return holderName;
            }

            public String getHostUid() {
                return hostUid;
            }

            /**
             * An alias for gid: there is no separate id field, and Gson maps fields only, so a
             * JSON "id" key is not read into this object.
             */
            public long getId() {
                return gid;
            }

            public String getInviteValue() {
                return inviteValue;
            }

            /**
             * A String rather than a boolean, read from the key "isOutter" and returned exactly as
             * the reply gave it.
             */
            public String getIsOutter() {
                return isOutter;
            }

            public int getMember_count() {
                return member_count;
            }

            public String getName() {
                return name;
            }

            public String getType() {
                return type;
            }

            public void setAccount(String account) {
                this.account = account;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public void setGid(long gid) {
                this.gid = gid;
            }

            public void setHighlight(JsonObject highlight) {
                this.highlight = highlight;
            }

            public void setHolderName(String holderName) {
                this.holderName = holderName;
            }

            public void setHostUid(String hostUid) {
                this.hostUid = hostUid;
            }

            public void setId(long id) {
                this.gid = id;
            }

            public void setInviteValue(String inviteValue) {
                this.inviteValue = inviteValue;
            }

            public void setIsOutter(String isOutter) {
                this.isOutter = isOutter;
            }

            public void setMember_count(int member_count) {
                this.member_count = member_count;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setType(String type) {
                this.type = type;
            }

            /**
             * No SerializedName, so the key is the camel-case "hostUid", unlike the snake-case
             * keys around it.
             */
            public String hostUid;
            @SerializedName("invite_value")
            public String inviteValue;
            public String isOutter;
            /**
             * Stays 0 when the key is missing.
             */
            @SerializedName("member_count")
            public int member_count;
            @SerializedName("name")
            public String name;

            /**
             * A String here, whereas the group hits in SearchAggsResponse read type as an int.
             */
            @SerializedName("type")
            public String type;

        }
    }
}
