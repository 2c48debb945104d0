/*
 * Groups conversations for one update with a mask that tells the receiver how to apply them, along
 * with an error code and a transaction id, and lets the batch be pooled and passed through a
 * Parcel. The mask takes one of the MSG_CONVERSATION_* values, and isClearAndAddAll and isUpdate
 * test it for the first two. writeToParcel puts the holder back in the pool once it has written,
 * so the sender must not touch it afterwards; the receiving side gets a pooled holder from
 * CREATOR. clone builds a separate pooled holder whose conversations are pooled copies.
 */
package com.zallavo.sdk.wrapper.msg;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.wrapper.msg.model.KKConversation;

import app.core2.PooledObject;

import java.util.ArrayList;
import java.util.List;

public class KKConversationHolder extends PooledObject implements Parcelable {
    public static final int MSG_CONVERSATION_UPDATE_ALL = 0;//删除所有会话，然后添加所有会话
    public static final int MSG_CONVERSATION_UPDATE = 1;//更新所有的会话
    public static final int MSG_CONVERSATION_UPDATE_OR_ADD = 2;//更新or添加会话数据
    public static final int MSG_CONVERSATION_SYNC_CALL_BACK = 3;
    public static final int MSG_CONVERSATION_UPDATE_CALL_BACK = 4;

    /**
     * -1 matches none of the MSG_CONVERSATION_* constants, so an unset holder answers false to
     * isClearAndAddAll and isUpdate; clear() restores it.
     */
    public int mask = -1;
    public int errCode;
    public List<KKConversation> conversationList = new ArrayList<>();

    public String sTransId;


    public KKConversationHolder() {
    }

    public static KKConversationHolder obtain() {
        return (KKConversationHolder) objectPool.obtain(KKConversationHolder.class);
    }

    /**
     * Recreates the list first because initFromParcel can leave it null when the sender wrote a
     * null list.
     */
    public void addConversation(KKConversation conversation) {
        if (conversationList == null) {
            conversationList = new ArrayList<>();
        }
        conversationList.add(conversation);
    }

    public void addConversations(List<KKConversation> conversationList) {
        this.conversationList.addAll(conversationList);
    }

    @Override
    public void clear() {
        mask = -1;
        // Empties the existing list in place, so a caller still holding the list from
        // getConversationList sees it emptied too.
        conversationList.clear();
        errCode = 0;
        sTransId = null;
    }

    public List<KKConversation> getConversationList() {
        return conversationList;
    }

    public int getErrCode() {
        return errCode;
    }

    public int getMask() {
        return mask;
    }

    public String getsTransId() {
        return sTransId;
    }


    @Override
    public void initFromParcel(Parcel in) {
        mask = in.readInt();
        errCode = in.readInt();
        conversationList = in.createTypedArrayList(KKConversation.CREATOR);
        sTransId = in.readString();
    }

    /**
     * 会话清空且 新增
     */
    public boolean isClearAndAddAll() {
        return mask == MSG_CONVERSATION_UPDATE_ALL;
    }

    public boolean isSucess() {
        return errCode == 0;
    }

    /**
     * 更新所有会话
     */
    public boolean isUpdate() {
        return mask == MSG_CONVERSATION_UPDATE;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public void setTransId(String sTransId) {
        this.sTransId = sTransId;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mask);
        dest.writeInt(errCode);
        dest.writeTypedList(conversationList);
        dest.writeString(sTransId);
        // Returns this holder to the pool right after serialising; a reference kept by the caller
        // now points at an object that obtain() may hand out again.
        putPool();

    }

    public static final Creator<KKConversationHolder> CREATOR = new Creator<KKConversationHolder>() {
        @Override
        public KKConversationHolder createFromParcel(Parcel in) {
            KKConversationHolder t = KKConversationHolder.obtain();
            t.initFromParcel(in);
            return t;
        }

        @Override
        public KKConversationHolder[] newArray(int size) {
            return new KKConversationHolder[size];
        }
    };

    public KKConversationHolder(Parcel in) {
        initFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public KKConversationHolder clone() {
        KKConversationHolder holder = KKConversationHolder.obtain();
        holder.setMask(getMask());
        holder.setErrCode(getErrCode());
        holder.setTransId(getsTransId());
        for (KKConversation conversation : conversationList) {
            KKConversation clone = KKConversation.obtain();
            clone.setmTargetUid(conversation.getmTargetUid());
            clone.setConvType(conversation.getConvType());
            // A zero update mask is replaced by flag0 (which MsgFlags also names maskAll) on the
            // source conversation itself, so cloning changes the original: a mask of 0 becomes 1
            // on both source and copy.
            if (conversation.getUpdateMask() == 0) {
                conversation.setUpdateMask(MsgStatusConst.MsgFlags.flag0());
            }
            clone.setUpdateMask(conversation.getUpdateMask());
            clone.update(conversation);
            holder.addConversation(clone);
        }
        return holder;
    }
}
