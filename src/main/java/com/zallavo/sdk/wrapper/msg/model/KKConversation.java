/*
 * Holds one entry of the recent-conversation list and doubles as a partial-update record for
 * another entry. Instances come from a shared object pool, are filled from a ConvDto, a Parcel or
 * chat settings, and are turned back into a ConvDto. The update mask decides how an instance is
 * used: 0 marks an addition, -1 a deletion, and other values select which fields update() copies
 * into an existing entry. UpdateBuilder creates such update records by setting a field and OR-ing
 * its mask bit in one step. compareTo orders the list with sticky entries first, and equals and
 * hashCode identify an entry by its conversation type and target uid alone.
 */
package com.zallavo.sdk.wrapper.msg.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zallavo.sdk.api.ConvDto;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.MsgStatusConst;
import com.zallavo.sdk.wrapper.msg.MsgUtils;

import app.logging2.BitUtils;
import app.common.SerialUtil;
import app.core2.PooledObject;

import java.io.Serializable;

/**
 * 最近会话消息体
 */
public class KKConversation extends PooledObject implements Parcelable, Serializable, Comparable {

    /**
     * 0 means a new entry (isAdd) and -1 means a deletion (isDelete). Any other value is a set of
     * bits; in partial mode update() reads bit i to decide whether to copy the field handled by
     * case i.
     */
    public int updateMask;
    public EConvType convType;

    public String name = "";
    public String summary = "";
    public int unReadCount;
    public long mLastMsgClientId;
    public long mLastMsgSvrId;
    /**
     * Carried through parcels and partial updates (case 5), but initFromConvDto and toConvDto
     * leave it out.
     */
    public long mRemindMsgSvrId;
    public long mUnreadSvrMsgId;
    public long mUnreadClientOrder;
    /**
     * A value greater than zero marks the conversation as sticky (isStick). In compareTo it also
     * acts as a sort key that competes with the message time.
     */
    public long mStickTime;
    public long mRemindMsgId;
    /**
     * Holds bit flags: bit 0 is tested by hasRemindAtMe, bit 1 by hasFollow, bit 2 by
     * hasGroupKeyword and bit 4 by hasGroupNotice.
     */
    public int mRemindType = 0;
    public String mDraft = "";
    public long mMsgTime;
    public String mMsgText = "";
    public int mMsgStatus;
    public boolean mHadPlayed;
    public long mTargetUid;
    public String headFid = "";
    /**
     * 0 means notifications are on (isMsgNotice). initFromConvDto stores 1 when they are off, and
     * a nonzero value makes getUnReadCount report -1.
     */
    public int mMsgNotifySetting;
    public int mGroupType;
    public int mLastClientOrder = 0;
    /**
     * Follows the same rule as the notify setting: 0 is read as subscribed by isMsgSubscribe.
     */
    public int mMsgSubscribeSetting;

    public KKConversation() {

    }

    /**
     * Bits accumulate through OR and are never cleared here. Only setUpdateMask, initFromConvDto
     * and clear reset the mask.
     */
    public void addMask(int code) {
        this.updateMask = code | this.updateMask;
    }

    public static UpdateBuilder builder() {
        return new UpdateBuilder();
    }

    /**
     * Takes a recycled instance from the pool. Its fields depend on clear() having reset them
     * before reuse.
     */
    public static KKConversation obtain() {
        return objectPool.acquire(KKConversation.class);
    }

    @Override
    public void clear() {
        // Resets fields so a pooled instance does not carry data from its previous use. Two
        // defaults differ from the field initializers: convType becomes SINGLE instead of null,
        // and mHadPlayed becomes true instead of false.
        super.clear();
        updateMask = 0;
        convType = EConvType.ECONV_TYPE_SINGLE;
        name = "";
        summary = "";
        unReadCount = 0;
        mLastMsgClientId = 0;
        mLastMsgSvrId = 0;
        mStickTime = 0;
        mRemindMsgId = 0;
        mRemindType = 0;
        mDraft = "";
        mMsgTime = 0;
        mMsgText = "";
        mMsgStatus = 0;
        mHadPlayed = true;
        mTargetUid = 0;
        headFid = "";
        mGroupType = 0;
        mLastClientOrder = 0;
        mUnreadSvrMsgId = 0;
        mUnreadClientOrder = 0;
        mMsgNotifySetting = 0;
        mMsgSubscribeSetting = 0;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        KKConversation that = (KKConversation) o;
        if (that.getmStickTime() > 0 && this.getmStickTime() <= 0) {
            return 1;
        } else if (that.getmStickTime() <= 0 && this.getmStickTime() > 0) {
            return -1;
        } else if (that.getmStickTime() > 0 && this.getmStickTime() > 0) {
            long shift = 0;
            shift = this.getmStickTime();

            // Inside this branch both stick times are positive, so the ternary always takes the
            // max branch.
            shift = shift > 0 ? Math.max(this.getTime(), shift) : this.getTime();
            long shiftm = that.getmStickTime();
            shiftm = shiftm > 0 ? Math.max(that.getTime(), shiftm) : that.getTime();

            if (shiftm == shift) {
                // Breaks ties by target uid in descending order. This keeps entries with equal
                // keys in a stable relative order.
                return Long.compare(that.getmTargetUid(), this.getmTargetUid());
            }

            return shiftm <= shift ? -1 : 1;

        } else {
            if (that.getTime() == this.getTime()) {
                return Long.compare(that.getmTargetUid(), this.getmTargetUid());
            }

            // With times 10 and 20, the entry with 20 returns -1 against the other and sorts
            // first, so newest messages come first.
            return that.getTime() <= this.getTime() ? -1 : 1;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof KKConversation)) {
            return false;
        }

        // Identity depends only on type and target uid. Two snapshots of the same conversation
        // with different content therefore compare equal, which lets collections find an existing
        // entry when a new version arrives.
        return this.convType == ((KKConversation) o).getConvType() && this.mTargetUid == ((KKConversation) o).getmTargetUid();
    }

    @Override
    public int hashCode() {
        // Mixes the same two fields that equals uses, so equal objects hash equally. The long is
        // folded into an int the same way Long.hashCode does it.
        return 31 * (convType == null ? 0 : convType.hashCode()) + (int) (mTargetUid ^ (mTargetUid >>> 32));
    }

    public static final Parcelable.Creator<KKConversation> CREATOR = new Parcelable.Creator<KKConversation>() {
        @Override
        public KKConversation createFromParcel(Parcel source) {
            // Reuses a pooled instance instead of the Parcel constructor. Both read fields in the
            // order writeToParcel writes them.
            KKConversation kkConversation = KKConversation.obtain();
            kkConversation.initFromParcel(source);
            return kkConversation;
        }

        @Override
        public KKConversation[] newArray(int size) {
            return new KKConversation[size];
        }
    };

    public EConvType getConvType() {
        return convType;
    }

    public String getHeadFid() {
        return headFid;
    }

    /**
     * 获取会话的ID
     */
    public String getId() {
        // MsgUtils derives the id from the type and the target uid, matching the fields that
        // equals compares.
        return MsgUtils.getConversationId(convType, getmTargetUid());
    }

    public String getName() {
        return name;
    }

    public long getRemindMsgId() {
        return mRemindMsgId;
    }


    public String getSummary() {
        // Prefers the last message text and falls back to summary only when that text is null or
        // empty.
        if (!TextUtils.isEmpty(mMsgText)) {
            return mMsgText;
        }
        return summary;
    }

    /**
     * 最新一条消息的接受时间
     */
    public long getTime() {
        return mMsgTime;
    }

    /**
     * 未读消息数
     */
    public int getUnReadCount() {
        // This method changes the object it reads from. A muted conversation with a positive count
        // has its stored count overwritten with -1, and that -1 stays after unmuting. Example:
        // setting 1 and count 5 give -1, and a later switch to setting 0 still returns -1.
        // toConvDto and update() also read through this method.
        if (!isMsgNotice() && unReadCount > 0) {
            unReadCount = -1;
        }
        return unReadCount;
    }

    public int getUpdateMask() {
        return updateMask;
    }


    public String getmDraft() {
        return mDraft;
    }

    public int getmGroupType() {
        return mGroupType;
    }

    public int getmLastClientOrder() {
        return mLastClientOrder;
    }

    public long getmLastMsgClientId() {
        return mLastMsgClientId;
    }

    public long getmLastMsgSvrId() {
        return mLastMsgSvrId;
    }

    public int getmMsgNotifySetting() {
        return mMsgNotifySetting;
    }

    public int getmMsgStatus() {
        return mMsgStatus;
    }

    public String getmMsgText() {
        return mMsgText;
    }

    public long getmStickTime() {
        return mStickTime;
    }

    public long getmTargetUid() {
        return mTargetUid;
    }

    public long getmUnreadClientOrder() {
        return mUnreadClientOrder;
    }

    public long getmUnreadSvrMsgId() {
        return mUnreadSvrMsgId;
    }

    public boolean hasFollow() {
        // Tests bit 1 of mRemindType. The neighbouring methods test bit 2, bit 4 and bit 0 in the
        // same way.
        return (mRemindType & (1 << 1)) > 0;
    }

    public boolean hasGroupKeyword() {
        return (mRemindType & (1 << 2)) > 0;
    }

    public boolean hasGroupNotice() {
        return (mRemindType & (1 << 4)) > 0;
    }

    public boolean hasRemindAtMe() {
        return (mRemindType & 1) > 0;
    }

    public void initFromChatInfo(KKChatInfo item) {
        // Turns the chat-info mask into a partial update record and applies it through update(). A
        // full-mask item contributes stick time, notify setting and draft only when it is sticky.
        // A non-sticky full-mask item adds no field bits.
        int updateMask = item.getUpdateMask();
        UpdateBuilder builder = KKConversation.builder();
        if (BitUtils.bitTest(updateMask, KKChatInfo.ECHAT_INFO_UPDATE_MASK_ALL)) {
            if (item.isSticky()) {
                builder.setStickTime(item.getmStickyTime()).setMsgNotifySetting(item.getmMsgSetting()).setDraft(item.getmDraft());
            }
        } else {
            if (BitUtils.bitTest(updateMask, KKChatInfo.ECHAT_INFO_UPDATE_MASK_MUTE_NOTIFY)) {
                builder.setMsgNotifySetting(item.getmMsgSetting());
            }
            if (BitUtils.bitTest(updateMask, KKChatInfo.ECHAT_INFO_UPDATE_MASK_SUBSCRIBE)) {
                builder.setMsgSubscribeSetting(item.getSubscribeSetting());
            }
            // Each flag that is present adds exactly one field and its mask bit to the builder.
            // Flags that are absent leave the matching field untouched on this entry.
            if (BitUtils.bitTest(updateMask, KKChatInfo.ECHAT_INFO_UPDATE_MASK_STICKY_TIME)) {
                builder.setStickTime(item.getmStickyTime());
            }
            BitUtils.bitTest(updateMask, KKChatInfo.ECHAT_INFO_UPDATE_MASK_ISSTICKY);
            if (BitUtils.bitTest(updateMask, KKChatInfo.ECHAT_INFO_UPDATE_MASK_DRAFT)) {
                builder.setDraft(item.getmDraft());
            }
        }
        this.update(builder.build());
    }


    public void initFromConvDto(ConvDto conversationDto) {
        // Clears the mask so the result counts as an addition (isAdd) and not as a partial update.
        this.updateMask = 0;
        this.convType = conversationDto.getConversationType();
        this.unReadCount = conversationDto.getUnreadCount();
        this.mLastMsgClientId = conversationDto.getLastClientMsgId();
        this.mLastMsgSvrId = conversationDto.getLastSvrMsgId();
        this.mStickTime = conversationDto.getStickTime();
        this.mDraft = conversationDto.getDraft();
        this.mMsgTime = conversationDto.getMsgTime();
        this.mMsgText = conversationDto.getMsgText();
        this.mMsgStatus = conversationDto.getMsgStatus();
        this.mHadPlayed = conversationDto.getHadPlayed();
        this.mTargetUid = conversationDto.getTargetUid();
        this.mRemindMsgId = conversationDto.getRemindSvrMsgId();
        // summary, mRemindMsgSvrId and mMsgSubscribeSetting are not set from the DTO, so they keep
        // whatever value the instance already held.
        this.name = conversationDto.getTargetName();
        this.headFid = conversationDto.getTargetHeadFid();
        this.mGroupType = conversationDto.getGroupType();
        this.mRemindType = conversationDto.getRemindType();
        this.mLastClientOrder = conversationDto.getLastClientOrder();
        this.mUnreadSvrMsgId = conversationDto.getUnreadSvrMsgId();
        this.mUnreadClientOrder = conversationDto.getUnreadClientOrder();
        // Converts the DTO's boolean into the 0/1 form that isMsgNotice reads: enabled becomes 0
        // and disabled becomes 1.
        if (conversationDto.getEnableNotify()) {
            mMsgNotifySetting = 0;
        } else {
            mMsgNotifySetting = 1;
        }

    }

    @Override
    public void initFromParcel(Parcel in) {
        this.updateMask = in.readInt();
        int tmpConvType = in.readInt();
        // The enum is restored by ordinal, with -1 standing for null. Writer and reader therefore
        // need the same constant order in EConvType.
        this.convType = tmpConvType == -1 ? null : EConvType.values()[tmpConvType];
        this.name = in.readString();
        this.summary = in.readString();
        this.unReadCount = in.readInt();
        this.mLastMsgClientId = in.readLong();
        this.mLastMsgSvrId = in.readLong();
        this.mRemindMsgSvrId = in.readLong();
        this.mUnreadSvrMsgId = in.readLong();
        this.mUnreadClientOrder = in.readLong();
        this.mStickTime = in.readLong();
        this.mRemindMsgId = in.readLong();
        this.mRemindType = in.readInt();
        this.mDraft = in.readString();
        this.mMsgTime = in.readLong();
        this.mMsgText = in.readString();
        this.mMsgStatus = in.readInt();
        this.mHadPlayed = in.readByte() != 0;
        this.mTargetUid = in.readLong();
        this.headFid = in.readString();
        this.mMsgNotifySetting = in.readInt();
        this.mGroupType = in.readInt();
        this.mLastClientOrder = in.readInt();
        this.mMsgSubscribeSetting = in.readInt();
    }

    /**
     * Reads fields in exactly the same sequence as initFromParcel and writeToParcel. Changing one
     * of the three without the others shifts every later field.
     */
    public KKConversation(Parcel in) {
        updateMask = in.readInt();
        int tmpConvType = in.readInt();
        this.convType = tmpConvType == -1 ? null : EConvType.values()[tmpConvType];
        this.name = in.readString();
        this.summary = in.readString();
        this.unReadCount = in.readInt();
        this.mLastMsgClientId = in.readLong();
        this.mLastMsgSvrId = in.readLong();
        this.mRemindMsgSvrId = in.readLong();
        this.mUnreadSvrMsgId = in.readLong();
        this.mUnreadClientOrder = in.readLong();
        this.mStickTime = in.readLong();
        this.mRemindMsgId = in.readLong();
        this.mRemindType = in.readInt();
        this.mDraft = in.readString();
        this.mMsgTime = in.readLong();
        this.mMsgText = in.readString();
        this.mMsgStatus = in.readInt();
        this.mHadPlayed = in.readByte() != 0;
        this.mTargetUid = in.readLong();
        this.headFid = in.readString();
        this.mMsgNotifySetting = in.readInt();
        this.mGroupType = in.readInt();
        this.mLastClientOrder = in.readInt();
        this.mMsgSubscribeSetting = in.readInt();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isAdd() {
        return this.updateMask == 0;
    }

    public boolean isClearUnRead() {
        // Reports an update that set the unread count to zero, which requires both the
        // unread-count mask bit and a count of 0.
        return BitUtils.bitTest(updateMask, MsgStatusConst.MsgFlags.maskUnreadCount()) && unReadCount == 0;
    }

    public boolean isDelete() {
        // Set by UpdateBuilder.setDetete. Because -1 has every bit set, later addMask calls cannot
        // change it.
        return this.updateMask == -1;

    }

    /**
     * @param kkMessage
     * @return 通过消息的客户端ID和服务器ID判断是不是这条会话的最后一条消息
     */
    public boolean isLastMsg(IMMessage kkMessage) {
        // Delegates to the id-based overload, taking the ids from the message.
        return isLastMsg(kkMessage.getClientMsgId(), kkMessage.getSrvMsgId());

    }

    public boolean isMsgNotice() {
        return mMsgNotifySetting == 0;
    }

    public boolean isMsgSubscribe() {
        return mMsgSubscribeSetting == 0;
    }

    public boolean isStick() {
        return mStickTime > 0;
    }

    public boolean isUpdateAll() {
        // Any overlap with the all-fields mask puts update() into full-copy mode.
        return (updateMask & MsgStatusConst.MsgFlags.maskAll()) > 0;
    }

    public boolean isUpdateMsgText() {
        // A full update counts as a text update as well.
        return isUpdateAll() || (updateMask & MsgStatusConst.MsgFlags.maskMsgText()) > 0;
    }

    public boolean ismHadPlayed() {
        return mHadPlayed;
    }

    /**
     * @param type 设置会话类型
     */
    public void setConvType(EConvType type) {
        this.convType = type;
    }

    /**
     * When true, this replaces the whole remind-type value with 2. That leaves only bit 1 set, the
     * bit hasFollow tests, and clears the other flags. When false, nothing changes.
     */
    public void setFollow(boolean isFollowed) {
        if (isFollowed) {
            mRemindType = 2;
        }
    }

    public void setHeadFid(String headFid) {
        this.headFid = headFid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemindMsgId(long msgSvrId) {
        mRemindMsgId = msgSvrId;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTime(long newMsgTime) {
        this.mMsgTime = newMsgTime;
    }

    /**
     * @param unReadCount 设置未读数
     */
    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public void setUpdateMask(int updateMask) {
        this.updateMask = updateMask;
    }

    public void setmDraft(String mDraft) {
        this.mDraft = mDraft;
    }


    public void setmLastMsgSvrId(long mLastMsgSvrId) {
        this.mLastMsgSvrId = mLastMsgSvrId;
    }

    public void setmMsgNotifySetting(int mMsgNotifySetting) {
        this.mMsgNotifySetting = mMsgNotifySetting;
    }

    public void setmMsgSubscribeSetting(int mMsgSubscribeSetting) {
        this.mMsgSubscribeSetting = mMsgSubscribeSetting;
    }

    public void setmStickTime(long mStickTime) {
        this.mStickTime = mStickTime;
    }

    public void setmTargetUid(long mTargetUid) {
        this.mTargetUid = mTargetUid;
    }

    public ConvDto toConvDto() {
        // getUnReadCount may rewrite the stored count to -1 as a side effect. isMsgNotice and
        // isMsgSubscribe reduce the int settings to booleans, so every nonzero value maps to
        // false.
        ConvDto conversationDto = new ConvDto(getmTargetUid(), getUnReadCount(),
                mMsgStatus,
                mLastMsgClientId,
                mLastMsgSvrId,
                mRemindMsgId,
                mUnreadSvrMsgId,
                mUnreadClientOrder,
                mStickTime,
                mMsgTime,
                convType,
                mRemindType,
                mHadPlayed,
                mDraft,
                mMsgText,
                headFid,
                name,
                isMsgNotice(),
                isMsgSubscribe(),
                mGroupType,
                mLastClientOrder
        );
        return conversationDto;
    }

    @Override
    public String toString() {
        return "KKConversation{" +
                "updateMask=" + updateMask +
                ", convType=" + convType +
                ", name='" + name + '\'' +
                ", summary='" + summary + '\'' +
                ", unReadCount=" + unReadCount +
                ", mLastMsgClientId=" + mLastMsgClientId +
                ", mLastMsgSvrId=" + mLastMsgSvrId +
                ", mRemindMsgSvrId=" + mRemindMsgSvrId +
                ", mUnreadSvrMsgId=" + mUnreadSvrMsgId +
                ", mUnreadClientOrder=" + mUnreadClientOrder +
                ", mStickTime=" + mStickTime +
                ", mRemindMsgId=" + mRemindMsgId +
                ", mRemindType=" + mRemindType +
                ", mDraft='" + mDraft + '\'' +
                ", mMsgTime=" + mMsgTime +
                ", mMsgText='" + mMsgText + '\'' +
                ", mMsgStatus=" + mMsgStatus +
                ", mHadPlayed=" + mHadPlayed +
                ", mTargetUid=" + mTargetUid +
                ", headFid='" + headFid + '\'' +
                ", mMsgNotifySetting=" + mMsgNotifySetting +
                ", mGroupType=" + mGroupType +
                ", mLastClientOrder=" + mLastClientOrder +
                ", mMsgSubscribeSetting=" + mMsgSubscribeSetting +
                '}';
    }

    public void update(KKConversation item) {
        // Full mode copies every field listed below, including the identity fields. summary,
        // headFid, mRemindMsgId, mRemindMsgSvrId and mMsgSubscribeSetting are not among them.
        if (item.isUpdateAll()) {
            this.unReadCount = item.getUnReadCount();
            this.mMsgStatus = item.mMsgStatus;
            this.mDraft = item.mDraft;
            this.mHadPlayed = item.mHadPlayed;
            this.mLastMsgClientId = item.mLastMsgClientId;
            this.mLastMsgSvrId = item.mLastMsgSvrId;
            this.mMsgText = item.mMsgText;
            this.mRemindType = item.mRemindType;
            this.mMsgTime = item.mMsgTime;
            this.mStickTime = item.mStickTime;
            this.mGroupType = item.mGroupType;
            this.mLastClientOrder = item.mLastClientOrder;
            this.mMsgNotifySetting = item.getmMsgNotifySetting();
            this.convType = item.convType;
            this.name = item.name;
            this.mTargetUid = item.getmTargetUid();
            this.mUnreadClientOrder = item.getmUnreadClientOrder();
            this.mUnreadSvrMsgId = item.getmUnreadSvrMsgId();
        } else {
            // In partial mode the identity is only filled in when it is unset. A builder that set
            // only setTargetUid/setConvType therefore cannot move an existing entry to another
            // conversation.
            if (mTargetUid == 0) {
                mTargetUid = item.getmTargetUid();
            }
            if (convType == null) {
                convType = item.convType;
            }
            int flag = 1;
            // Checks all 32 bit positions. Positions without a case, such as 0, 13 to 19, 22, 23
            // and 26 and up, are ignored. Example: a mask of 514, which is (1<<1)|(1<<9), copies
            // the unread count and the message text.
            int size = 32;
            // each bit of the update mask selects the field to copy
            for (int i = 0; i < size; i++) {
                if ((item.updateMask & flag) > 0) {
                    switch (i) {
                        case 1:
                            // Copies through item.getUnReadCount(), so a muted update record
                            // delivers -1 instead of its positive count.
                            this.unReadCount = item.getUnReadCount();
                            break;
                        case 2:
                            this.mLastMsgClientId = item.mLastMsgClientId;
                            break;
                        case 3:
                            this.mLastMsgSvrId = item.mLastMsgSvrId;
                            break;
                        case 4:
                            this.mRemindType = item.mRemindType;
                            break;
                        case 5:
                            this.mRemindMsgSvrId = item.mRemindMsgSvrId;
                            break;
                        case 6:
                            this.mUnreadSvrMsgId = item.mUnreadSvrMsgId;
                            break;
                        case 7:
                            this.mUnreadClientOrder = item.mUnreadClientOrder;
                            break;
                        case 8:
                            this.mMsgTime = item.mMsgTime;
                            break;
                        case 9:
                            this.mMsgText = item.mMsgText;
                            break;
                        case 10:
                            this.mMsgStatus = item.mMsgStatus;
                            break;
                        case 11:
                            this.mHadPlayed = item.mHadPlayed;
                            break;
                        case 12:
                            this.mLastClientOrder = item.mLastClientOrder;
                            break;
                        case 20:
                            this.mStickTime = item.mStickTime;
                            break;
                        case 21:
                            this.mDraft = item.mDraft;
                            break;
                        case 24:
                            this.mMsgNotifySetting = item.mMsgNotifySetting;
                            break;
                        case 25:
                            this.mMsgSubscribeSetting = item.mMsgSubscribeSetting;
                            break;
                    }
                }
                flag = flag << 1;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.updateMask);
        // Writes the ordinal, or -1 for null, which is the value initFromParcel checks for.
        dest.writeInt(this.convType == null ? -1 : this.convType.ordinal());
        dest.writeString(this.name);
        dest.writeString(this.summary);
        dest.writeInt(this.unReadCount);
        dest.writeLong(this.mLastMsgClientId);
        dest.writeLong(this.mLastMsgSvrId);
        dest.writeLong(this.mRemindMsgSvrId);
        dest.writeLong(this.mUnreadSvrMsgId);
        dest.writeLong(this.mUnreadClientOrder);
        dest.writeLong(this.mStickTime);
        dest.writeLong(this.mRemindMsgId);
        dest.writeInt(this.mRemindType);
        dest.writeString(this.mDraft);
        dest.writeLong(this.mMsgTime);
        dest.writeString(this.mMsgText);
        dest.writeInt(this.mMsgStatus);
        // The boolean is written as one byte, and the reader treats any nonzero byte as true.
        dest.writeByte(this.mHadPlayed ? (byte) 1 : (byte) 0);
        dest.writeLong(this.mTargetUid);
        dest.writeString(this.headFid);
        dest.writeInt(this.mMsgNotifySetting);
        dest.writeInt(this.mGroupType);
        dest.writeInt(this.mLastClientOrder);
        dest.writeInt(this.mMsgSubscribeSetting);


    }

    /**
     * 更新构建工具
     */
    public static class UpdateBuilder {
        /**
         * The record being built. It is taken from the pool in the constructor and returned as-is
         * by build().
         */
        public KKConversation conversation;

        public UpdateBuilder() {
            // Each builder starts from a pooled instance, so it relies on clear() having zeroed
            // the mask. Otherwise old bits would select fields that were never set.
            conversation = KKConversation.obtain();
        }

        public KKConversation build() {
            return conversation;
        }

        public UpdateBuilder setConvRemindType(int type) {
            conversation.mRemindType = type;
            conversation.addMask(MsgStatusConst.MsgFlags.maskRemindType());
            return this;
        }

        /**
         * Sets no mask bit, because type and target uid identify the entry instead of being fields
         * to copy.
         */
        public UpdateBuilder setConvType(EConvType type) {
            conversation.setConvType(type);
            return this;
        }

        public UpdateBuilder setDetete() {
            // Overwrites any bits gathered so far. Setters called afterwards OR into -1, which
            // leaves it at -1, so the record stays a deletion.
            conversation.setUpdateMask(-1);
            return this;
        }

        public UpdateBuilder setDraft(String draft) {
            conversation.mDraft = draft;
            conversation.addMask(MsgStatusConst.MsgFlags.maskDraft());
            return this;
        }

        public UpdateBuilder setHadPlayed(boolean hadPlayed) {
            conversation.mHadPlayed = hadPlayed;
            conversation.addMask(MsgStatusConst.MsgFlags.maskHadPlayed());
            return this;
        }

        public UpdateBuilder setLastMsgClientId(long lastMsgClientId) {
            conversation.mLastMsgClientId = lastMsgClientId;
            conversation.addMask(MsgStatusConst.MsgFlags.maskLastMsgClientId());
            return this;
        }

        public UpdateBuilder setLastMsgSvrId(long lastMsgSvrId) {
            conversation.mLastMsgSvrId = lastMsgSvrId;
            conversation.addMask(MsgStatusConst.MsgFlags.maskLastMsgSvrId());
            return this;
        }

        public UpdateBuilder setMsgNotifySetting(int msgNotifySetting) {
            conversation.mMsgNotifySetting = msgNotifySetting;
            conversation.addMask(MsgStatusConst.MsgFlags.maskMsgNotifySetting());
            return this;
        }

        public UpdateBuilder setMsgSubscribeSetting(int msgNotifySetting) {
            conversation.mMsgSubscribeSetting = msgNotifySetting;
            conversation.addMask(MsgStatusConst.MsgFlags.maskMsgSubscribeSetting());
            return this;
        }

        public UpdateBuilder setMsgText(String msgText) {
            conversation.mMsgText = msgText;
            conversation.addMask(MsgStatusConst.MsgFlags.maskMsgText());
            return this;
        }

        /**
         * Goes through the public setter; the field write is the same as a direct assignment.
         */
        public UpdateBuilder setStickTime(long stickTime) {
            conversation.setmStickTime(stickTime);
            conversation.addMask(MsgStatusConst.MsgFlags.maskStickTime());
            return this;
        }

        public UpdateBuilder setTargetUid(long targetUid) {
            conversation.setmTargetUid(targetUid);
            return this;
        }

        public UpdateBuilder setUnReadCount(int unReadCount) {
            // Pairs the count with its mask bit, which isClearUnRead needs to recognise a reset to
            // zero.
            conversation.setUnReadCount(unReadCount);
            conversation.addMask(MsgStatusConst.MsgFlags.maskUnreadCount());
            return this;
        }

        public UpdateBuilder setUnreadClientOrder(long order) {
            conversation.mUnreadClientOrder = order;
            conversation.addMask(MsgStatusConst.MsgFlags.maskUnreadClientOrder());
            return this;
        }

        public UpdateBuilder setUnreadSvrMsgId(long msgId) {
            conversation.mUnreadSvrMsgId = msgId;
            conversation.addMask(MsgStatusConst.MsgFlags.maskUnreadSvrMsgId());
            return this;
        }

    }

    @Override
    public KKConversation clone() {
        // Delegates to SerialUtil.deepCopy and relies on the class being Serializable instead of
        // copying fields itself.
        return SerialUtil.deepCopy(this);
    }

    public boolean isLastMsg(long clientMsgId, long serverId) {
        // Compares client ids first whenever both are positive, and falls back to server ids only
        // if that comparison is impossible. Example: with stored client id 0 and server id 9, the
        // call (5, 9) skips the client check and returns 9 == 9, which is true. When neither pair
        // is usable, the result is false.
        if (this.getmLastMsgClientId() > 0 && clientMsgId > 0) {
            return getmLastMsgClientId() == clientMsgId;
        } else if (this.getmLastMsgSvrId() > 0 && serverId > 0) {
            return getmLastMsgSvrId() == serverId;
        }
        return false;
    }
}
