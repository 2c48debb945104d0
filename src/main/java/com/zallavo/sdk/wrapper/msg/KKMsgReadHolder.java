/*
 * Carries message read-status results for one conversation: the conversation type, target id,
 * transaction id, error code, and two lists of KKMsgReadInfo, readInfoList and allUsersId. It is a
 * plain Parcelable with no pooling. CREATOR builds a new instance through the Parcel constructor,
 * which reads fields in the same order writeToParcel writes them.
 */
package com.zallavo.sdk.wrapper.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.model.KKMsgReadInfo;

import java.util.ArrayList;
import java.util.List;

public class KKMsgReadHolder implements Parcelable {
    public EConvType type;
    public long targetId;
    public String transId;
    public int errCode;
    /**
     * Both lists start empty so the add methods can append at once; unparcelling replaces them
     * with new lists.
     */
    public List<KKMsgReadInfo> readInfoList = new ArrayList<>();
    public List<KKMsgReadInfo> allUsersId = new ArrayList<>();

    public KKMsgReadHolder() {
    }
    public void addAllUsersId(KKMsgReadInfo kkMsgReadInfo) {
        this.allUsersId.add(kkMsgReadInfo);
    }

    public void addMsgReadInfo(KKMsgReadInfo msgReadInfo) {
        readInfoList.add(msgReadInfo);
    }
    public List<KKMsgReadInfo> getAllUsersId() {
        return allUsersId;
    }
    public int getErrCode() {
        return errCode;
    }
    public List<KKMsgReadInfo> getReadInfoList() {
        return readInfoList;
    }
    public long getTargetId() {
        return targetId;
    }
    public String getTransId() {
        return transId;
    }
    public EConvType getType() {
        return type;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }
    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }
    public void setTransId(String transId) {
        this.transId = transId;
    }
    public void setType(EConvType type) {
        this.type = type;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is written as -1 and any other as its ordinal. The constructor maps -1 back
        // to null and other values through EConvType.values(), so both ends need the same enum
        // order.
        dest.writeInt(type == null ? -1 : type.ordinal());
        dest.writeLong(targetId);
        dest.writeString(transId);
        dest.writeInt(errCode);
        // readInfoList goes before allUsersId, and the constructor reads them back in that same
        // order.
        dest.writeTypedList(readInfoList);
        dest.writeTypedList(allUsersId);
    }

    public static final Creator<KKMsgReadHolder> CREATOR = new Creator<KKMsgReadHolder>() {
        @Override
        public KKMsgReadHolder createFromParcel(Parcel in) {
            return new KKMsgReadHolder(in);
        }

        @Override
        public KKMsgReadHolder[] newArray(int size) {
            return new KKMsgReadHolder[size];
        }
    };

    public KKMsgReadHolder(Parcel in) {
        int convTypeFlag = in.readInt();
        type = convTypeFlag == -1 ? null : EConvType.values()[convTypeFlag];
        targetId = in.readLong();
        transId = in.readString();
        errCode = in.readInt();
        readInfoList = in.createTypedArrayList(KKMsgReadInfo.CREATOR);
        allUsersId = in.createTypedArrayList(KKMsgReadInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
