/*
 * Gson model for the calls a sender made, split into missed and accepted groups inside one
 * CallData. The list getters walk datas, then the group, and return null at the first missing
 * level, while the size helpers turn those nulls into 0. CallData also judges, against server time
 * in seconds, whether the call window is still open and whether it has run long enough to
 * continue.
 */
package com.zallavo.im.net.http.response;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.http.respose.BaseResponse;

import app.recall.TimeUtils;

import java.util.List;

public class SenderCallListResponse extends BaseResponse {


    @SerializedName("datas")
    public CallData datas;

    /**
     * Null when datas or its accepted group is absent, so callers cannot tell an absent group from
     * a missing one.
     */
    public List<Data> getAcceptedDatas() {
        if (datas == null) return null;
        if (datas.getAccepted() == null) return null;
        return datas.getAccepted().datas;
    }

    /**
     * Missing groups count as zero: 3 missed and no accepted group gives 3.
     */
    public int getAllUserSize() {
        int missed = 0;
        int accepted = 0;
        List<Data> missedDatas = getMissedDatas();
        if (missedDatas != null) {
            missed = missedDatas.size();
        }
        List<Data> acceptedDatas = getAcceptedDatas();
        if (acceptedDatas != null) {
            accepted = acceptedDatas.size();
        }
        return missed + accepted;
    }

    public CallData getCallData() {
        return datas;
    }

    public List<Data> getMissedDatas() {
        if (datas == null) return null;
        if (datas.getMissed() == null) return null;
        return datas.getMissed().datas;
    }

    /**
     * Unlike getMissedDatas, a missing list gives 0 rather than null.
     */
    public int getMissedSize() {
        List<Data> missedDatas = getMissedDatas();
        if (missedDatas == null) return 0;
        return missedDatas.size();
    }

    /**
     * Shared envelope: created_at is a start time and expired a duration added to it, both
     * compared with TimeUtils.getServerTimeSeconds().
     */
    public static class CallData {

        @SerializedName("missed")
        public SenderCallListResponse.StatusData missed;
        @SerializedName("expired")
        public long expired;
        @SerializedName("created_at")
        public long created_at;

        public SenderCallListResponse.StatusData getAccepted() {
            return accepted;
        }

        @SerializedName("accepted")
        public SenderCallListResponse.StatusData accepted;
        public SenderCallListResponse.StatusData getMissed() {
            return missed;
        }

        /**
         * With created_at 1000 and expired 300, valid while server time is below 1300.
         */
        public boolean isValid() {
            return TimeUtils.getServerTimeSeconds() < (created_at + expired);
        }

        /**
         * Needs at least 120 seconds elapsed while still valid; in the example above, true from
         * 1120 to 1299.
         */
        public boolean needContinue() {
            return isValid() && (TimeUtils.getServerTimeSeconds() - created_at) >= 120;
        }
    }


    /**
     * One group of calls: a count from the server and the matching records.
     */
    public static class StatusData {
        @SerializedName("count")
        public int count;

        @SerializedName("datas")
        public List<SenderCallListResponse.Data> datas;
    }

    /**
     * One callee's outcome for a call; any status other than 1 or 2 makes both isAccept and isBusy
     * false.
     */
    public static class Data {

        @SerializedName("cid")
        public long cid;
        @SerializedName("status")
        public int status;
        @SerializedName("uid")
        public long uid;
        @SerializedName("id")
        public String id;
        @SerializedName("updated_at")
        public long updated_at;
        @SerializedName("created_at")
        public long created_at;
        @SerializedName("call_id")
        public String call_id;
        @SerializedName("user_name")
        public String user_name;

        // 1：接听。2:忙线中。
        public boolean isAccept() {
            return status == 1;
        }

        public String getCall_id() {
            return call_id;
        }

        public long getCid() {
            return cid;
        }

        public long getCreated_at() {
            return created_at;
        }

        public String getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public long getUid() {
            return uid;
        }

        public long getUpdated_at() {
            return updated_at;
        }

        public String getUser_name() {
            return user_name;
        }

        public boolean isBusy() {
            return status == 2;
        }

        public void setCall_id(String call_id) {
            this.call_id = call_id;
        }

        public void setCid(long cid) {
            this.cid = cid;
        }

        public void setCreated_at(long created_at) {
            this.created_at = created_at;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public void setUpdated_at(long updated_at) {
            this.updated_at = updated_at;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }
}
