/*
 * Maps a search reply whose datas holds count, total and FollowMsgTime entries carrying a server
 * message id, sender uid, send time and target id. Unlike the other replies here it carries datas
 * through a Parcel: writeToParcel writes BaseResponse's fields and then datas as JSON text, the
 * Parcel constructor reads them back in that order, and CREATOR routes createFromParcel to that
 * constructor.
 */
package com.zallavo.im.net.http.response.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.http.respose.BaseResponse;

import app.common.JsonHelper;

import java.util.List;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SearchFollowTimeResponse extends BaseResponse {
    /**
     * The static field Android's Parcelable machinery reads to rebuild instances; the null
     * argument selects a constructor that ignores it.
     */
    public static final SearchFollowTimeResponse.CREATOR CREATOR = new SearchFollowTimeResponse.CREATOR((Object) null);
   @SerializedName("datas")
   @Nullable
    public Datas datas;

   @Nullable
    public final Datas getDatas() {
        return this.datas;
    }

    public final void setDatas( @Nullable Datas datas) {
        this.datas = datas;
    }

    /**
     * Writing here and reading in the Parcel constructor both go through JsonHelper.gson, so
     * fromJson parses exactly the text produced here.
     */
    @Override
    public void writeToParcel(@NotNull Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // datas is parceled as its JSON text; a null datas is written as "null" and read back as null.
        parcel.writeString(JsonHelper.gson.toJson(this.datas));
    }

    /**
     * 0 declares that the parceled content holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Explicit no-arg constructor, needed because declaring the Parcel constructor removes the
     * implicit one; Gson creates instances through it.
     */
    public SearchFollowTimeResponse() {
    }

    /**
     * Reads the base class fields first, then datas, in the order writeToParcel wrote them.
     */
    public SearchFollowTimeResponse(@NotNull Parcel parcel) {
        super(parcel);
        this.datas = JsonHelper.gson.fromJson(parcel.readString(), Datas.class);
    }

    /**
     * No SerializedName annotations, so the JSON keys are the field names themselves; missing keys
     * leave 0.
     */
    public static final class FollowMsgTime {
        public long svr_msg_id;
        public long from_uid;
        public long send_time;
        public long target_id;

        public final long getFrom_uid() {
            return this.from_uid;
        }

        public final long getSend_time() {
            return this.send_time;
        }

        public final long getSvr_msg_id() {
            return this.svr_msg_id;
        }

        public final long getTarget_id() {
            return this.target_id;
        }

        public final void setFrom_uid(long from_uid) {
            this.from_uid = from_uid;
        }

        public final void setSend_time(long send_time) {
            this.send_time = send_time;
        }

        public final void setSvr_msg_id(long svr_msg_id) {
            this.svr_msg_id = svr_msg_id;
        }

        public final void setTarget_id(long target_id) {
            this.target_id = target_id;
        }

        public FollowMsgTime(long svr_msg_id, long from_uid, long send_time, long target_id) {
            this.svr_msg_id = svr_msg_id;
            this.from_uid = from_uid;
            this.send_time = send_time;
            this.target_id = target_id;
        }

        // Default-argument constructor: each set bit of the mask replaces the matching argument with 0
        public FollowMsgTime(long svrMsgId, long fromUid, long sendTime, long targetId, int mask, Object marker) {
            // Mask 15 (1|2|4|8) zeros all four values; mask 5 zeros only svrMsgId and sendTime and
            // keeps the other two. marker is never read.
            this((mask & 1) != 0 ? 0L : svrMsgId,
                    (mask & 2) != 0 ? 0L : fromUid,
                    (mask & 4) != 0 ? 0L : sendTime,
                    (mask & 8) != 0 ? 0L : targetId);
        }

        /**
         * Gives Gson a no-arg constructor; mask 15 sets every field to 0.
         */
        public FollowMsgTime() {
            this(0L, 0L, 0L, 0L, 15, (Object) null);
        }
    }

    /**
     * hits is null when its key is absent; count and total default to 0.
     */
    public static final class Datas {
        @SerializedName("count")
        public int count;
        @SerializedName("total")
        public int total;
        @SerializedName("hits")
       @Nullable
        public List<SearchFollowTimeResponse.FollowMsgTime> hits;

        public final int getCount() {
            return this.count;
        }

        public final int getTotal() {
            return this.total;
        }

       @Nullable
        public final List<SearchFollowTimeResponse.FollowMsgTime> getHits() {
            return this.hits;
        }

        public final void setCount(int count) {
            this.count = count;
        }

        public final void setHits( @Nullable List<SearchFollowTimeResponse.FollowMsgTime> hits) {
            this.hits = hits;
        }

        public final void setTotal(int total) {
            this.total = total;
        }
    }

    public static final class CREATOR implements Parcelable.Creator<SearchFollowTimeResponse> {
        public CREATOR() {
        }

        /**
         * Ignores marker and delegates to the plain constructor.
         */
        public CREATOR(Object marker) {
            this();
        }

        @Override
        @NotNull
        public SearchFollowTimeResponse createFromParcel(@NotNull Parcel parcel) {
            // Delegates to the Parcel constructor, which must read in the order writeToParcel
            // wrote.
            return new SearchFollowTimeResponse(parcel);
        }

        @Override
        @NotNull
        public SearchFollowTimeResponse[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator requires.
            return new SearchFollowTimeResponse[size];
        }
    }
}
