/*
 * Models a report record: one of four business types, a time stamp, the sender's ids, name and
 * department strings, a list of matched strings, and a nested ExtraInfo with message and file
 * details. It is read from and written to JSON through the shared JsonHelper.gson instance, and
 * passed between components as a Parcelable. A record is usually made with newIntance or the
 * no-arg constructor, which stamps sensitive_time, then filled through chainable setters, with
 * initExtraInfo creating the nested ExtraInfo. fromJson and toJson catch parse or write failures
 * and return null or "" instead of throwing.
 */
package com.zallavo.sdk.wrapper.misc.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.recall.TimeUtils;
import app.common.JsonHelper;

import java.util.List;

public class KKReportInfo implements Parcelable {

    /**
     * 单聊
     */
    public static final int BUSINESS_TYPE_SINGLE_CHAT = 0;
    /**
     * 群聊
     */
    public static final int BUSINESS_TYPE_GROUP_CHAT = 1;
    /**
     * 公司圈
     */
    public static final int BUSINESS_TYPE_WORK_CIRCLE = 2;
    /**
     * 应用强制呼叫
     */
    public static final int BUSINESS_TYPE_FORCE_CALL = 3;

    /**
     * Stays 0 when neither JSON nor setBusiness_type supplies a value, and isChat then reads it as
     * single chat.
     */
    @SerializedName("business_type")
    public int business_type; // 0 单聊 1 群聊 2 公司圈 3 应用-强制呼叫
    /**
     * Starts as the value of TimeUtils.getServerTimeSeconds taken in the constructor; JSON parsing
     * or setSensitive_time can overwrite it.
     */
    @SerializedName("sensitive_time")
    public long sensitive_time;

    @SerializedName("sender_cid")
    public long sender_cid;

    @SerializedName("sender_uid")
    public long sender_uid;

    @SerializedName("sender_name")
    public String sender_name;

    @SerializedName("sender_depts")
    public List<String> sender_depts;


    @SerializedName("sensitive_list")
    public List<String> sensitive_list;

    @SerializedName("extra_info")
    public ExtraInfo extra_info;


    /**
     * Gson uses this no-arg constructor when deserializing, so JSON without sensitive_time keeps
     * the time stamped here rather than 0; the Parcel constructor does not run it, so a parcelled
     * record keeps the time it was written with.
     */
    public KKReportInfo() {
        this.sensitive_time = TimeUtils.getServerTimeSeconds();
    }

    /**
     * Returns null for null or empty input and for malformed JSON caught as JsonSyntaxException;
     * fields absent from the JSON keep their constructor defaults.
     */
    public static KKReportInfo fromJson(String json){
        if(TextUtils.isEmpty(json)) return null;
        try{
            return JsonHelper.gson.fromJson(json, KKReportInfo.class);
        }catch(JsonSyntaxException e){
            return null;
        }
    }

    public static KKReportInfo newIntance(){
        return new KKReportInfo();
    }

    /**
     * Clears only the local file path inside extra_info and leaves every other field as it is;
     * does nothing when no ExtraInfo has been set.
     */
    public void clearExpose(){
        if(extra_info != null){
            extra_info.setFileLocalPath(null);
        }
    }

    public int getBusiness_type() {
        return business_type;
    }


    public ExtraInfo getExtra_info() {
        return extra_info;
    }

    /**
     * Replaces any existing extra_info with a fresh, empty one and returns it so the caller can
     * fill it through the ExtraInfo setters.
     */
    public ExtraInfo initExtraInfo(){
        extra_info = new ExtraInfo();
        return extra_info;
    }

    /**
     * True only for BUSINESS_TYPE_SINGLE_CHAT (0) and BUSINESS_TYPE_GROUP_CHAT (1); 2, 3 and any
     * other value give false.
     */
    public boolean isChat(){
        return business_type == KKReportInfo.BUSINESS_TYPE_SINGLE_CHAT || business_type == KKReportInfo.BUSINESS_TYPE_GROUP_CHAT;
    }

    /**
     * Each setter returns this so calls can be chained, e.g.
     * newIntance().setBusiness_type(1).setSender_uid(42L).
     */
    public KKReportInfo setBusiness_type(int business_type) {
        this.business_type = business_type;
        return this;
    }

    public KKReportInfo setExtra_info(ExtraInfo extra_info) {
        this.extra_info = extra_info;
        return this;
    }

    public KKReportInfo setSender_cid(long sender_cid) {
        this.sender_cid = sender_cid;
        return this;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show up in this
     * record and in its JSON or parcel output.
     */
    public KKReportInfo setSender_depts(List<String> sender_depts) {
        this.sender_depts = sender_depts;
        return this;
    }

    public KKReportInfo setSender_name(String sender_name) {
        this.sender_name = sender_name;
        return this;
    }

    public KKReportInfo setSender_uid(long sender_uid) {
        this.sender_uid = sender_uid;
        return this;
    }

    public KKReportInfo setSensitive_list(List<String> sensitive_list) {
        this.sensitive_list = sensitive_list;
        return this;
    }

    public KKReportInfo setSensitive_time(long sensitive_time) {
        this.sensitive_time = sensitive_time;
        return this;
    }

    /**
     * Any exception thrown while serializing is caught and turned into an empty string rather than
     * propagated to the caller.
     */
    public String toJson(){
        try{
            return JsonHelper.gson.toJson(this);
        }catch(Exception e){
            return "";
        }
    }

    /**
     * Nested message details: message id, original content, receiver id and name, file id, and a
     * local file path that clearExpose can blank.
     */
    public static class ExtraInfo implements Parcelable{
        @SerializedName("msg_id")
        public long msg_id;
        @SerializedName("msg_origin_content")
        public String msg_origin_content;
        @SerializedName("receiver_id")
        public long receiver_id;
        /**
         * The empty-string default survives Gson parsing when the JSON omits receiver_name, but
         * the Parcel constructor overwrites it with whatever string was written, including null.
         */
        @SerializedName("receiver_name")
        public String receiver_name = "";
        @SerializedName("fid")
        public String fid;
        @Expose
        public String fileLocalPath;

        public ExtraInfo() {
        }

        public String getFid() {
            return fid;
        }

        public String getFileLocalPath() {
            return fileLocalPath;
        }

        public long getMsg_id() {
            return msg_id;
        }

        public String getMsg_origin_content() {
            return msg_origin_content;
        }

        public long getReceiver_id() {
            return receiver_id;
        }

        public String getReceiver_name() {
            return receiver_name;
        }

        public ExtraInfo setFid(String fid) {
            this.fid = fid;
            return this;
        }

        public ExtraInfo setFileLocalPath(String fileLocalPath) {
            this.fileLocalPath = fileLocalPath;
            return this;
        }

        public ExtraInfo setMsg_id(long msg_id) {
            this.msg_id = msg_id;
            return this;
        }

        public ExtraInfo setMsg_origin_content(String msg_origin_content) {
            this.msg_origin_content = msg_origin_content;
            return this;
        }

        public ExtraInfo setReceiver_id(long receiver_id) {
            this.receiver_id = receiver_id;
            return this;
        }

        public ExtraInfo setReceiver_name(String receiver_name) {
            this.receiver_name = receiver_name;
            return this;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The Parcel constructor reads these six values back in exactly this order; inserting
            // or reordering a field on one side only shifts values into the wrong fields.
            dest.writeLong(this.msg_id);
            dest.writeString(this.msg_origin_content);
            dest.writeLong(this.receiver_id);
            dest.writeString(this.receiver_name);
            dest.writeString(this.fid);
            dest.writeString(this.fileLocalPath);
        }

        public ExtraInfo(Parcel in) {
            this.msg_id = in.readLong();
            this.msg_origin_content = in.readString();
            this.receiver_id = in.readLong();
            this.receiver_name = in.readString();
            this.fid = in.readString();
            this.fileLocalPath = in.readString();
        }

        public static final Creator<ExtraInfo> CREATOR = new Creator<ExtraInfo>() {
            @Override
            public ExtraInfo createFromParcel(Parcel source) {
                return new ExtraInfo(source);
            }

            @Override
            public ExtraInfo[] newArray(int size) {
                return new ExtraInfo[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout; the Parcel constructor reads the same eight values in
        // the same sequence, so a new field must be added at the same position in both.
        dest.writeInt(this.business_type);
        dest.writeLong(this.sensitive_time);
        dest.writeLong(this.sender_cid);
        dest.writeLong(this.sender_uid);
        dest.writeString(this.sender_name);
        // writeStringList accepts a null list, and createStringArrayList turns it back into null
        // on the reading side.
        dest.writeStringList(this.sender_depts);
        dest.writeStringList(this.sensitive_list);
        // writeParcelable stores the ExtraInfo class name ahead of its fields, and a null marker
        // when extra_info is null, which readParcelable turns back into null.
        dest.writeParcelable(this.extra_info, flags);
    }

    public KKReportInfo(Parcel in) {
        this.business_type = in.readInt();
        this.sensitive_time = in.readLong();
        this.sender_cid = in.readLong();
        this.sender_uid = in.readLong();
        this.sender_name = in.readString();
        this.sender_depts = in.createStringArrayList();
        this.sensitive_list = in.createStringArrayList();
        // ExtraInfo's class loader lets readParcelable resolve the class name that writeParcelable
        // stored.
        this.extra_info = in.readParcelable(ExtraInfo.class.getClassLoader());
    }

    public static final Parcelable.Creator<KKReportInfo> CREATOR = new Parcelable.Creator<KKReportInfo>() {
        @Override
        public KKReportInfo createFromParcel(Parcel source) {
            return new KKReportInfo(source);
        }

        @Override
        public KKReportInfo[] newArray(int size) {
            return new KKReportInfo[size];
        }
    };
}
