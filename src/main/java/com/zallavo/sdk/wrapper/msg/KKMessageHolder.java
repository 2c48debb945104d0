/*
 * Carries a batch of IM messages for one conversation along with what happened to them (new
 * messages, a state change, a load result or a clear), the paging end flag, the error code and
 * assorted message fields, for pooled reuse and Parcel transfer. obtain() takes a holder from the
 * pool and clear() resets it, but clear() only empties the list; recycleMessages() is the step
 * that hands each message back to its own pool. initFromParcel and the Parcel constructor read in
 * exactly the order writeToParcel writes. CREATOR uses the constructor, so unparcelled holders are
 * new objects rather than pooled ones.
 */
package com.zallavo.sdk.wrapper.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;

import app.core2.PooledObject;

import java.util.ArrayList;
import java.util.List;

public class KKMessageHolder extends PooledObject implements Parcelable {

    public static final int NEW_MESSAGE = 0;
    public static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * 拉取消息
     */
    public static final int LOADMSG_CALL = 2;

    /**
     * 消息清空
     */
    public static final int MESSAGE_CLEAR_ALL = 3;

    /**
     * A new holder starts at 0, equal to NEW_MESSAGE, while clear() sets -1, so a holder reused
     * from the pool matches no mask constant until setMask is called.
     */
    public int mask = 0;
    public EConvType convType;
    public long targetId;
    public String transId;
    public boolean endFlag;
    public int errCode;
    /**
     * Defaults to true both here and in clear(), so a holder reports online unless a sender sets
     * it false.
     */
    public boolean bOnline = true;
    public List<IMMessage> messageList = new ArrayList<>();
    public long subAppid;
    public int msgType;
    public int msgStatus;
    // 是否多条消息同步变化
    public boolean isMultiMsgChange;

    public KKMessageHolder() {
    }

    public static KKMessageHolder obtain() {
        return (KKMessageHolder) objectPool.obtain(KKMessageHolder.class);
    }

    public void addMessage(IMMessage msg) {
        messageList.add(msg);
    }

    public void addMessages(List<IMMessage> msgList) {
        if (msgList!=null){
            messageList.addAll(msgList);

        }
    }

    /**
     * Run recycleMessages() before this when the messages should go back to the pool, since
     * messageList.clear() drops the holder's references to them.
     */
    @Override
    public void clear() {
        mask = -1;
        transId = null;
        targetId = 0;
        messageList.clear();
        errCode = 0;
        endFlag = false;
        convType = null;
        subAppid = 0;
        msgType = 0;
        msgStatus = 0;
        bOnline = true;
        isMultiMsgChange = false;
    }

    public EConvType getConvType() {
        return convType;
    }

    public int getErrCode() {
        return errCode;
    }

    public int getMask() {
        return mask;
    }

    public List<IMMessage> getMessageList() {
        return messageList;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public int getMsgType() {
        return msgType;
    }

    public long getSubAppid() {
        return subAppid;
    }

    public long getTargetId() {
        return targetId;
    }

    public String getTransId() {
        return transId;
    }

    @Override
    public void initFromParcel(Parcel in) {
        super.initFromParcel(in);
        mask = in.readInt();
        int convTypeFlag = in.readInt();
        // The conversation type travels as its enum ordinal, with -1 standing for null. Ordinal 1
        // read back gives EConvType.values()[1], so both sides need the same EConvType constant
        // order.
        convType = convTypeFlag == -1 ? null : EConvType.values()[convTypeFlag];
        targetId = in.readLong();
        transId = in.readString();
        // Booleans travel as one byte; any non-zero byte reads back as true.
        endFlag = in.readByte() != 0;
        errCode = in.readInt();
        bOnline = in.readByte() != 0;
        subAppid = in.readLong();
        msgType = in.readInt();
        msgStatus = in.readInt();
        // Replaces the list object with the one built from the Parcel rather than filling the
        // existing one.
        messageList = in.createTypedArrayList(IMMessage.CREATOR);
        isMultiMsgChange = in.readByte() != 0;
    }

    public boolean isEndFlag() {
        return endFlag;
    }

    public boolean isMultiMsgChange() {
        return isMultiMsgChange;
    }

    public boolean isUpdateSuccess() {
        return errCode == 0;
    }

    public boolean isbOnline() {
        return bOnline;
    }


    /**
     * 回收消息体
     */
    public void recycleMessages() {
        // Returns each message to its pool but leaves them in messageList, so the holder must be
        // cleared before its list is read again.
        if (messageList != null && !messageList.isEmpty()) {
            for (IMMessage msg : messageList) {
                msg.putPool();
            }
        }
    }

    public void setConvType(EConvType convType) {
        this.convType = convType;
    }

    public void setEndFlag(boolean endFlag) {
        this.endFlag = endFlag;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setMultiMsgChange(boolean multiMsgChange) {
        isMultiMsgChange = multiMsgChange;
    }

    public void setSubAppid(long subAppid) {
        this.subAppid = subAppid;
    }

    public void setTargetId(long targetUid) {
        this.targetId = targetUid;
    }

    public void setTransId(String transId) {
        this.transId = transId;
    }

    public void setbOnline(boolean bOnline) {
        this.bOnline = bOnline;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mask);
        dest.writeInt(convType == null ? -1 : convType.ordinal());
        dest.writeLong(targetId);
        dest.writeString(transId);
        dest.writeByte((byte) (endFlag ? 1 : 0));
        dest.writeInt(errCode);
        dest.writeByte((byte) (bOnline ? 1 : 0));
        dest.writeLong(subAppid);
        dest.writeInt(msgType);
        dest.writeInt(msgStatus);
        dest.writeTypedList(messageList);
        dest.writeByte((byte) (isMultiMsgChange ? 1 : 0));
    }

    public static final Creator<KKMessageHolder> CREATOR = new Creator<KKMessageHolder>() {
        @Override
        public KKMessageHolder createFromParcel(Parcel in) {
            // Unlike the creators of the other pooled holders, this one allocates with new instead
            // of obtain(), so these instances did not come from the pool.
            return new KKMessageHolder(in);
        }

        @Override
        public KKMessageHolder[] newArray(int size) {
            return new KKMessageHolder[size];
        }
    };

    public KKMessageHolder(Parcel in) {
        mask = in.readInt();
        int convTypeFlag = in.readInt();
        convType = convTypeFlag == -1 ? null : EConvType.values()[convTypeFlag];
        targetId = in.readLong();
        transId = in.readString();
        endFlag = in.readByte() != 0;
        errCode = in.readInt();
        bOnline = in.readByte() != 0;
        subAppid = in.readLong();
        msgType = in.readInt();
        msgStatus = in.readInt();
        messageList = in.createTypedArrayList(IMMessage.CREATOR);
        isMultiMsgChange = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
