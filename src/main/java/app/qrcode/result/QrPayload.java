/*
 * Gson model for the scanned payload that ScanResultHandler parses. Serialized, qrCodeKookKey
 * holds type and group, and group holds uid and groupId. The constructor builds the key and group
 * objects from three values.
 */
package app.qrcode.result;

import com.google.gson.annotations.SerializedName;

public class QrPayload {

    public static class GroupTarget {
        public GroupTarget(long userId, long groupId) {
            this.userId = userId;
            this.groupId = groupId;
        }

        public long getGroupId() {
            return groupId;
        }

        public long getUserId() {
            return userId;
        }

        /**
         * Serialized under uid, not userId, so the JSON key differs from the field name.
         */
        @SerializedName("uid")
        public long userId;
        @SerializedName("groupId")
        public long groupId;
    }

    public static class QrKey {
        public QrKey(int type,long userId, long groupId) {
            this.type = type;
            this.group = new GroupTarget(userId,groupId);
        }

        public GroupTarget getTarget() {
            return group;
        }


        public int getType() {
            return type;
        }

        @SerializedName("type")
        public int type;

        @SerializedName("group")
        public GroupTarget group;
    }

    public QrPayload(int type,long userId, long groupId) {
        this.key = new QrKey(type,userId,groupId);
    }

    public QrKey getKey() {
        return key;
    }

    @SerializedName("qrCodeKookKey")
    public QrKey key;
}
