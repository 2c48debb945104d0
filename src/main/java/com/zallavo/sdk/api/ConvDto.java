/*
 * Immutable snapshot of one conversation-list entry, covering the target, unread counters, last
 * and remind message IDs, times, draft, text, display name, head image and notify settings. All 21
 * values arrive through one positional constructor and are kept in public final fields, so the
 * getters and toString only read them. Some codes are raw ints, such as message status, remind
 * type and group type, while the conversation type is the EConvType enum. No value is checked,
 * converted or copied on the way in.
 */
package com.zallavo.sdk.api;

/**
 * 会话数据
 *
 */
public final class ConvDto {

    /**
     * 会话目标ID 群为gid,其他为uid
     */
    public final long mTargetUid;

    /**
     * 未读数量
     */
    public final int mUnreadCount;

    /**
     * 消息发送状态 EConvMsgStatus
     */
    public final int mMsgStatus;

    /**
     * 最后一条消息ID
     */
    public final long mLastClientMsgId;

    /**
     * 最后一条服务端消息ID
     */
    public final long mLastSvrMsgId;

    /**
     * 提醒消息ID
     */
    public final long mRemindSvrMsgId;

    /**
     * 未读服务端开始消息ID
     */
    public final long mUnreadSvrMsgId;

    /**
     * 未读客户端开始消息顺序号
     */
    public final long mUnreadClientOrder;

    /**
     * 置顶时间
     */
    public final long mStickTime;

    /**
     * 最后一条消息时间
     */
    public final long mMsgTime;

    /**
     * 会话类型 EConvType
     */
    public final EConvType mConversationType;

    /**
     * 提醒类型 EConvRemindType
     */
    public final int mRemindType;

    /**
     * 语音消息是否已播放
     */
    public final boolean mHadPlayed;

    /**
     * 草稿
     */
    public final String mDraft;

    /**
     * 消息文本内容
     */
    public final String mMsgText;

    /**
     * 目标头像FID
     */
    public final String mTargetHeadFid;

    /**
     * 目标名称
     */
    public final String mTargetName;

    /**
     * 目标会话通知设置,true为通知,false为不通知.
     */
    public final boolean mEnableNotify;

    /**
     * 会话是否订阅
     */
    public final boolean mEnableSubscribe;

    /**
     * 群组类型:EGROUPTYPE
     */
    public final int mGroupType;

    /**
     * 最后一条消息顺序号
     */
    public final int mLastClientOrder;

    /**
     * Parameters are positional and many share a type, with eight longs in a row from
     * lastClientMsgId to msgTime, so swapping two of them, for example lastClientMsgId and
     * lastSvrMsgId, still compiles and silently stores wrong IDs. Keep the argument order in step
     * with the field order when adding a value.
     */
    public ConvDto(long targetUid, int unreadCount, int msgStatus, long lastClientMsgId, long lastSvrMsgId, long remindSvrMsgId, long unreadSvrMsgId, long unreadClientOrder, long stickTime, long msgTime, EConvType conversationType, int remindType, boolean hadPlayed, String draft, String msgText, String targetHeadFid, String targetName, boolean enableNotify, boolean enableSubscribe, int groupType, int lastClientOrder) {
        this.mTargetUid = targetUid;
        this.mUnreadCount = unreadCount;
        this.mMsgStatus = msgStatus;
        this.mLastClientMsgId = lastClientMsgId;
        this.mLastSvrMsgId = lastSvrMsgId;
        this.mRemindSvrMsgId = remindSvrMsgId;
        this.mUnreadSvrMsgId = unreadSvrMsgId;
        this.mUnreadClientOrder = unreadClientOrder;
        this.mStickTime = stickTime;
        this.mMsgTime = msgTime;
        this.mConversationType = conversationType;
        this.mRemindType = remindType;
        this.mHadPlayed = hadPlayed;
        this.mDraft = draft;
        this.mMsgText = msgText;
        this.mTargetHeadFid = targetHeadFid;
        this.mTargetName = targetName;
        this.mEnableNotify = enableNotify;
        this.mEnableSubscribe = enableSubscribe;
        this.mGroupType = groupType;
        this.mLastClientOrder = lastClientOrder;
    }

    /**
     * May be null if null was passed in; the other enum-like codes in this class are plain ints
     * and cannot be null.
     */
    public EConvType getConversationType() {
        return mConversationType;
    }

    public String getDraft() {
        return mDraft;
    }

    /**
     * True means notifications are on for this conversation; the value is taken from the
     * constructor and never derived from the remind type.
     */
    public boolean getEnableNotify() {
        return mEnableNotify;
    }

    public boolean getEnableSubscribe() {
        return mEnableSubscribe;
    }

    public int getGroupType() {
        return mGroupType;
    }

    public boolean getHadPlayed() {
        return mHadPlayed;
    }

    public long getLastClientMsgId() {
        return mLastClientMsgId;
    }

    /**
     * Returned as an int, while the related unread start order from getUnreadClientOrder is a
     * long, so comparing them widens this value to long.
     */
    public int getLastClientOrder() {
        return mLastClientOrder;
    }

    public long getLastSvrMsgId() {
        return mLastSvrMsgId;
    }

    /**
     * Raw int status code; no conversion to the EConvMsgStatus enum happens here, so unknown codes
     * pass through unchanged.
     */
    public int getMsgStatus() {
        return mMsgStatus;
    }

    public String getMsgText() {
        return mMsgText;
    }

    public long getMsgTime() {
        return mMsgTime;
    }

    public long getRemindSvrMsgId() {
        return mRemindSvrMsgId;
    }

    /**
     * Raw int as passed in; the ConversationRemindType constants are single bits, so a stored
     * value such as 3 (0x0001 | 0x0002) passes through undecoded.
     */
    public int getRemindType() {
        return mRemindType;
    }

    /**
     * A plain long copied from the constructor; this class does not relate it to the
     * conversation's position in any list.
     */
    public long getStickTime() {
        return mStickTime;
    }

    public String getTargetHeadFid() {
        return mTargetHeadFid;
    }

    public String getTargetName() {
        return mTargetName;
    }

    /**
     * Holds a group ID or a user ID depending on the conversation, so read it together with
     * getConversationType.
     */
    public long getTargetUid() {
        return mTargetUid;
    }

    public long getUnreadClientOrder() {
        return mUnreadClientOrder;
    }

    public int getUnreadCount() {
        return mUnreadCount;
    }

    public long getUnreadSvrMsgId() {
        return mUnreadSvrMsgId;
    }

    @Override
    public String toString() {
        // Prints every field, including the full draft and message text, and null strings print as
        // null.
        return "ConvDto{mTargetUid=" + mTargetUid + ",mUnreadCount=" + mUnreadCount + ",mMsgStatus=" + mMsgStatus + ",mLastClientMsgId=" + mLastClientMsgId + ",mLastSvrMsgId=" + mLastSvrMsgId + ",mRemindSvrMsgId=" + mRemindSvrMsgId + ",mUnreadSvrMsgId=" + mUnreadSvrMsgId + ",mUnreadClientOrder=" + mUnreadClientOrder + ",mStickTime=" + mStickTime + ",mMsgTime=" + mMsgTime + ",mConversationType=" + mConversationType + ",mRemindType=" + mRemindType + ",mHadPlayed=" + mHadPlayed + ",mDraft=" + mDraft + ",mMsgText=" + mMsgText + ",mTargetHeadFid=" + mTargetHeadFid + ",mTargetName=" + mTargetName + ",mEnableNotify=" + mEnableNotify + ",mEnableSubscribe=" + mEnableSubscribe + ",mGroupType=" + mGroupType + ",mLastClientOrder=" + mLastClientOrder + "}";
    }
}
