/*
 * Gson model for a receiver's most recent call query: a count plus a list of call records, of
 * which getData exposes only the first. Each record holds the caller, the content and a nested
 * conversation whose numeric type maps onto EConvType by position.
 */
package com.zallavo.im.net.http.response;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.http.respose.BaseResponse;
import com.zallavo.sdk.api.EConvType;

import java.util.List;

public class ReceiverLastCallResponse extends BaseResponse {

    @SerializedName("count")
    public int count;
    @SerializedName("datas")
    public List<Data> datas;

    public int getCount() {
        return count;
    }

    /**
     * Returns the first record, or null when the list is missing or empty, so callers must
     * null-check.
     */
    public Data getData() {
        if (datas != null && !datas.isEmpty()) return datas.get(0);
        return null;
    }

    /**
     * One call record; created_at, uid and cid are read back as given by the server.
     */
    public static class Data {

        @SerializedName("cid")
        public long cid;

        @SerializedName("conversation")
        public Conv conversation;

        @SerializedName("created_at")
        public long created_at;

        @SerializedName("name")
        public String name;

        @SerializedName("uid")
        public long uid;

        @SerializedName("avatar")
        public String avatar;

        @SerializedName("content")
        public String content;

        @SerializedName("call_id")
        public String call_id;

        public String getAvatar() {
            return avatar;
        }

        public String getCall_id() {
            return call_id;
        }

        public long getCid() {
            return cid;
        }

        public String getContent() {
            return content;
        }

        public EConvType getConvType() {
            // The type is used as an ordinal into EConvType.values(): type 0 gives the first
            // constant. A type outside the enum's range throws ArrayIndexOutOfBoundsException, and
            // a missing conversation throws NullPointerException.
            return EConvType.values()[conversation.type];
        }

        public Conv getConversation() {
            return conversation;
        }

        public long getCreated_at() {
            return created_at;
        }

        public String getName() {
            return name;
        }

        public long getTargetId() {
            // Also dereferences conversation, so it throws when that object was absent in the
            // JSON.
            return conversation.targeted;
        }

        public long getUid() {
            return uid;
        }

        public void setCall_id(String call_id) {
            this.call_id = call_id;
        }

        public void setCid(long cid) {
            this.cid = cid;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setConversation(Conv conversation) {
            this.conversation = conversation;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

    }

    /**
     * The conversation the call belongs to: its target id and the type index read by getConvType.
     */
    public static class Conv {

        @SerializedName("targeted")
        public long targeted;

        @SerializedName("type")
        public int type;

    }
}
