/*
 * Carries a message being forwarded together with its source conversation type and target, server
 * message id, destination conversation type and target, and a client order number. Instances
 * travel through an Android Parcel: writeToParcel and the Parcel constructor must handle the same
 * fields in the same order, and CREATOR rebuilds instances from that stream. The message type,
 * JSON and attachment accessors read straight through forwardMsg.
 */
package com.zallavo.sdk.wrapper.msg.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.api.EMsgContentType;

import app.chat.session.MsgTypeLookup;

import java.io.Serializable;

public class ForwardInfo implements Parcelable, Serializable {

    public EConvType type;
    public long lTargetId;
    public long ulSrvMsgId;
    public EConvType destConvType;
    public long lDestTargetId;
    public int uClientOrder;
    public IMMessage forwardMsg;

    public ForwardInfo() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them (type, lTargetId, ulSrvMsgId,
     * uClientOrder, destConvType, lDestTargetId, forwardMsg), which differs from declaration
     * order. Changing either side alone misaligns every later value.
     */
    public ForwardInfo(Parcel in) {
        int tmpType = in.readInt();
        // -1 marks a null type; any other value is an ordinal, so reordering EConvType constants
        // changes what a given int decodes to.
        type = tmpType == -1 ? null : EConvType.values()[tmpType];
        lTargetId = in.readLong();
        ulSrvMsgId = in.readLong();
        uClientOrder = in.readInt();
        int tmpDestConvType = in.readInt();
        destConvType = tmpDestConvType == -1 ? null : EConvType.values()[tmpDestConvType];
        lDestTargetId = in.readLong();
        forwardMsg = in.readParcelable(IMMessage.class.getClassLoader());
    }

    public EConvType getDestConvType() {
        return destConvType;
    }

    /**
     * Maps the numeric type of the forwarded message to its enum through MsgTypeLookup.
     */
    public EMsgContentType getEMsgType() {
        return MsgTypeLookup.fromIndex(getMsgContentType());
    }

    public IMMessage getForwardMsg() {
        return forwardMsg;
    }

    /**
     * This getter and the others that read forwardMsg throw NullPointerException if no message has
     * been set.
     */
    public int getMsgContentType() {
        return forwardMsg.getMsg().getmMsgType();
    }

    public String getMsgJson() {
        return forwardMsg.getMsg().getmMsg();
    }

    public EConvType getType() {
        return type;
    }

    public long getUlSrvMsgId() {
        return ulSrvMsgId;
    }

    public long getlDestTargetId() {
        return lDestTargetId;
    }

    public long getlTargetId() {
        return lTargetId;
    }

    public int getuClientOrder() {
        return uClientOrder;
    }

    /**
     * True when the forwarded message's numeric type is 13, 4, 5 or 6; forwardMsg must be set.
     */
    public boolean hasAttachment() {
        return this.forwardMsg.getMsg().getmMsgType() == 13 ||this.forwardMsg.getMsg().getmMsgType() == 4 ||this.forwardMsg.getMsg().getmMsgType() == 5 ||this.forwardMsg.getMsg().getmMsgType() == 6;
    }

    public void setDestConvType(EConvType destConvType) {
        this.destConvType = destConvType;
    }

    public void setForwardMsg(IMMessage forwardMsg) {
        this.forwardMsg = forwardMsg;
    }

    public void setType(EConvType type) {
        this.type = type;
    }

    public void setUlSrvMsgId(long ulSrvMsgId) {
        this.ulSrvMsgId = ulSrvMsgId;
    }

    public void setlDestTargetId(long lDestTargetId) {
        this.lDestTargetId = lDestTargetId;
    }

    public void setlTargetId(long lTargetId) {
        this.lTargetId = lTargetId;
    }

    public void setuClientOrder(int uClientOrder) {
        this.uClientOrder = uClientOrder;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Enums are written as ordinals, with -1 for null, which the Parcel constructor mirrors.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeLong(this.lTargetId);
        dest.writeLong(this.ulSrvMsgId);
        dest.writeInt(this.uClientOrder);
        dest.writeInt(this.destConvType == null ? -1 : this.destConvType.ordinal());
        dest.writeLong(this.lDestTargetId);
        // The message is written last to match the read order, with the caller's flags passed
        // through.
        dest.writeParcelable(this.forwardMsg, flags);
    }

    /**
     * Android uses this to rebuild instances; createFromParcel delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ForwardInfo> CREATOR = new Parcelable.Creator<ForwardInfo>() {
        @Override
        public ForwardInfo createFromParcel(Parcel source) {
            return new ForwardInfo(source);
        }

        @Override
        public ForwardInfo[] newArray(int size) {
            return new ForwardInfo[size];
        }
    };
}
