/*
 * Holds one reminder as 28 final fields set in one positional constructor, with nested lists of
 * ReminderUid, ReminderAttachment and Integer department values. Nothing is derived or validated:
 * times, counts, codes and flags are kept exactly as passed, and every list is stored and returned
 * by reference. toString prints each field in declaration order and nests each list element's own
 * toString.
 */
package com.zallavo.sdk.api;

public final class Reminder {
    public final long mRid;
    public final int mReminderUc;
    public final long mCreatorCid;
    public final long mCreatorUid;
    public final String mCreatorName;
    public final String mTitle;
    /**
     * No check keeps mStartTime at or before mEndTime, and mFullDay does not change how either
     * time is stored.
     */
    public final long mStartTime;
    public final long mEndTime;
    public final boolean mFullDay;
    public final int mLevel;
    public final long mReminderTime;
    public final int mReminderWho;
    public final int mRepeat;
    /**
     * The three lists are stored by reference, and final fixes only the reference, so adding to
     * the list the caller passed changes what the matching getter returns. Null lists are
     * accepted.
     */
    public final java.util.ArrayList<ReminderUid> mUids;
    public final java.util.ArrayList<ReminderAttachment> mAttachments;
    public final boolean mDataNoLanding;
    public final boolean mPreviewWaterMark;
    /**
     * Elements are boxed Integers, so a null element throws NullPointerException when it is
     * auto-unboxed to int.
     */
    public final java.util.ArrayList<Integer> mDepts;
    public final String mRemark;
    public final String mAddress;
    public final String mClientId;
    /**
     * Here confirm is a single boolean, while each ReminderUid entry carries its own int confirm;
     * the two are stored independently.
     */
    public final boolean mConfirm;
    public final boolean mTeam;
    public final boolean mPrivacy;
    public final long mCreateTime;
    public final long mUpdateTime;
    /**
     * Carried as plain ints with no meaning attached in this class, including zero.
     */
    public final int mAction;
    public final int mErrCode;

    /**
     * Parameters map one to one onto the fields in order. Long runs of the same type, such as the
     * long ids, the long times and the booleans, let a swapped argument compile and store silently
     * in the wrong field.
     */
    public Reminder(
        long rid,
        int reminderUc,
        long creatorCid,
        long creatorUid,
        String creatorName,
        String title,
        long startTime,
        long endTime,
        boolean fullDay,
        int level,
        long reminderTime,
        int reminderWho,
        int repeat,
        java.util.ArrayList<ReminderUid> uids,
        java.util.ArrayList<ReminderAttachment> attachments,
        boolean dataNoLanding,
        boolean previewWaterMark,
        java.util.ArrayList<Integer> depts,
        String remark,
        String address,
        String clientId,
        boolean confirm,
        boolean team,
        boolean privacy,
        long createTime,
        long updateTime,
        int action,
        int errCode
    ) {
        mRid = rid;
        mReminderUc = reminderUc;
        mCreatorCid = creatorCid;
        mCreatorUid = creatorUid;
        mCreatorName = creatorName;
        mTitle = title;
        mStartTime = startTime;
        mEndTime = endTime;
        mFullDay = fullDay;
        mLevel = level;
        mReminderTime = reminderTime;
        mReminderWho = reminderWho;
        mRepeat = repeat;
        mUids = uids;
        mAttachments = attachments;
        mDataNoLanding = dataNoLanding;
        mPreviewWaterMark = previewWaterMark;
        mDepts = depts;
        mRemark = remark;
        mAddress = address;
        mClientId = clientId;
        mConfirm = confirm;
        mTeam = team;
        mPrivacy = privacy;
        mCreateTime = createTime;
        mUpdateTime = updateTime;
        mAction = action;
        mErrCode = errCode;
    }

    public int getAction() {
        return mAction;
    }

    public String getAddress() {
        return mAddress;
    }

    /**
     * Returns the stored list itself, so a caller can add or remove attachments on this reminder.
     */
    public java.util.ArrayList<ReminderAttachment> getAttachments() {
        return mAttachments;
    }

    public String getClientId() {
        return mClientId;
    }

    public boolean getConfirm() {
        return mConfirm;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public long getCreatorCid() {
        return mCreatorCid;
    }

    public String getCreatorName() {
        return mCreatorName;
    }

    public long getCreatorUid() {
        return mCreatorUid;
    }

    public boolean getDataNoLanding() {
        return mDataNoLanding;
    }

    public java.util.ArrayList<Integer> getDepts() {
        return mDepts;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public int getErrCode() {
        return mErrCode;
    }

    public boolean getFullDay() {
        return mFullDay;
    }

    public int getLevel() {
        return mLevel;
    }

    public boolean getPreviewWaterMark() {
        return mPreviewWaterMark;
    }

    public boolean getPrivacy() {
        return mPrivacy;
    }

    public String getRemark() {
        return mRemark;
    }

    public long getReminderTime() {
        return mReminderTime;
    }

    public int getReminderUc() {
        return mReminderUc;
    }

    public int getReminderWho() {
        return mReminderWho;
    }

    public int getRepeat() {
        return mRepeat;
    }

    public long getRid() {
        return mRid;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public boolean getTeam() {
        return mTeam;
    }

    public String getTitle() {
        return mTitle;
    }

    public java.util.ArrayList<ReminderUid> getUids() {
        return mUids;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    @Override
    public String toString() {
        // The concatenation spans several source lines but produces one line, with fields
        // separated by commas and no spaces, for example ...,mFullDay=false,mLevel=2,...
        return "Reminder{" +
            "mRid=" + mRid + "," +
            "mReminderUc=" + mReminderUc + "," +
            "mCreatorCid=" + mCreatorCid + "," +
            "mCreatorUid=" + mCreatorUid + "," +
            "mCreatorName=" + mCreatorName + "," +
            "mTitle=" + mTitle + "," +
            "mStartTime=" + mStartTime + "," +
            "mEndTime=" + mEndTime + "," +
            "mFullDay=" + mFullDay + "," +
            "mLevel=" + mLevel + "," +
            "mReminderTime=" + mReminderTime + "," +
            "mReminderWho=" + mReminderWho + "," +
            "mRepeat=" + mRepeat + "," +
            "mUids=" + mUids + "," +
            "mAttachments=" + mAttachments + "," +
            "mDataNoLanding=" + mDataNoLanding + "," +
            "mPreviewWaterMark=" + mPreviewWaterMark + "," +
            "mDepts=" + mDepts + "," +
            "mRemark=" + mRemark + "," +
            "mAddress=" + mAddress + "," +
            "mClientId=" + mClientId + "," +
            "mConfirm=" + mConfirm + "," +
            "mTeam=" + mTeam + "," +
            "mPrivacy=" + mPrivacy + "," +
            "mCreateTime=" + mCreateTime + "," +
            "mUpdateTime=" + mUpdateTime + "," +
            "mAction=" + mAction + "," +
            "mErrCode=" + mErrCode +
            "}";
    }
}
