/*
 * Parcelable reminder model that converts to and from the SDK's Reminder type. createFromJni
 * builds one from a Reminder with chained setters, scaling start and end times by 1000, and
 * createReminder converts back, dividing them by 1000 and turning null lists into empty ones. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them. equals and
 * hashCode cover the same subset of fields, leaving out address, attachments, depts, the two
 * attachment flags, isFullData and userCount.
 */
package com.zallavo.sdk.wrapper.schedule;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.api.Reminder;
import com.zallavo.sdk.api.ReminderAttachment;
import com.zallavo.sdk.api.ReminderUid;

import java.util.ArrayList;
import java.util.List;

public class KKReminder implements Parcelable {
    public long              rid;                                   // 提醒id
    public int               reminderUc;                            // 提醒用户数目
    public long              creatorCid;                            // 组织id
    public long              creatorUid;                            // 创建用户
    /**
     * Defaults to the empty string, but createFromJni and the Parcel constructor may store null,
     * which equals and hashCode handle.
     */
    public String        creatorName = "";                      // 创建用户名称
    public String            title = "";                            // 标题
    /**
     * Held at 1000 times the Reminder's value: createFromJni multiplies and createReminder
     * divides, so 1600 there becomes 1600000 here.
     */
    public long              startTime;                                    // 开始时间
    public long              endTime;                                    // 结束时间
    public boolean           fullDay;                                    // 是否全天
    public int               level;                                    // 提醒优先级
    /**
     * Passed through unscaled in both directions, unlike startTime and endTime.
     */
    public long              reminderTime;                            // 提醒时间
    public int               reminderWho;                                    // 提醒对象
    public int               repeat;                                    // 重复规则
    /**
     * Null until set; createReminder treats null as empty, and isTeam reports true once it holds
     * more than one entry.
     */
    public List<KKReminderUid> reminderUids;                           // 部分用户信息列表
    public boolean           team;                                       // 是否为团队
    public String            remark = "";                           // 备注
    /**
     * Unlike the other strings this starts as null; it is parcelled but left out of equals and
     * hashCode.
     */
    public String            address;                               // 地址
    /**
     * Null until set; createFromJni always supplies a list, possibly empty.
     */
    public ArrayList<KKReminderAttachment> mAttachments;          // 附件列表
    /**
     * Starts as an empty list, but setDepts stores whatever it is given, including the Reminder's
     * own list in createFromJni.
     */
    public ArrayList<Integer> depts = new ArrayList<>();                               // 附属部门
    public boolean           dataNoLanding;                                     // 数据不落地
    public boolean           previewWaterMark;                             // 预览水印
    public String            clientId = "";                         // 会议id
    public boolean           confirm;                                   // 参会者确认
    public boolean           privacy;                                     // 隐私会议

    /**
     * 0 means unset, and getFixedStartTime and getFixedEndTime then fall back to startTime and
     * endTime. Neither conversion touches these two fields; only the parcel and the setters do.
     */
    public long fixedStartTime;
    public long fixedEndTime;
    public long createTime; //创建时间
    public long updateTime; //更新时间
    /**
     * Filled from the Reminder in createFromJni.
     */
    public long errCode; //错误码
    /**
     * Stays true unless setFullData or an unparcelled value changes it; createFromJni leaves it at
     * true.
     */
    public boolean isFullData = true; //是否是完整数据

    /**
     * Every setter up to setErrCode returns this, so createFromJni can build the object in one
     * chained expression.
     */
    public KKReminder setRid(long rid) {
        this.rid = rid;
        return this;
    }

    public KKReminder setReminderUc(int reminderUc) {
        this.reminderUc = reminderUc;
        return this;
    }

    public KKReminder setCreatorCid(long creatorCid) {
        this.creatorCid = creatorCid;
        return this;
    }

    public KKReminder setCreatorUid(long creatorUid) {
        this.creatorUid = creatorUid;
        return this;
    }

    public KKReminder setCreatorName(String creatorName) {
        this.creatorName = creatorName;
        return this;
    }

    public KKReminder setTitle(String title) {
        this.title = title;
        return this;
    }

    public KKReminder setStartTime(long startTime) {
        this.startTime = startTime;
        return this;
    }

    public KKReminder setEndTime(long endTime) {
        this.endTime = endTime;
        return this;
    }

    public KKReminder setFullDay(boolean fullDay) {
        this.fullDay = fullDay;
        return this;
    }

    public KKReminder setLevel(int level) {
        this.level = level;
        return this;
    }

    public KKReminder setReminderTime(long reminderTime) {
        this.reminderTime = reminderTime;
        return this;
    }

    public KKReminder setReminderWho(int reminderWho) {
        this.reminderWho = reminderWho;
        return this;
    }

    public KKReminder setRepeat(int repeat) {
        this.repeat = repeat;
        return this;
    }

    public KKReminder setReminderUids(List<KKReminderUid> reminderUids) {
        this.reminderUids = reminderUids;
        return this;
    }

    public KKReminder setTeam(boolean team) {
        this.team = team;
        return this;
    }

    public KKReminder setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public KKReminder setAddress(String address) {
        this.address = address;
        return this;
    }

    public KKReminder setmAttachments(ArrayList<KKReminderAttachment> mAttachments) {
        this.mAttachments = mAttachments;
        return this;
    }

    public KKReminder setDepts(ArrayList<Integer> depts) {
        this.depts = depts;
        return this;
    }

    public KKReminder setDataNoLanding(boolean dataNoLanding) {
        this.dataNoLanding = dataNoLanding;
        return this;
    }

    public KKReminder setPreviewWaterMark(boolean previewWaterMark) {
        this.previewWaterMark = previewWaterMark;
        return this;
    }

    public KKReminder setClientId(String clientId) {
        this.clientId = clientId;
        return this;
    }

    public KKReminder setConfirm(boolean confirm) {
        this.confirm = confirm;
        return this;
    }

    public KKReminder setPrivacy(boolean privacy) {
        this.privacy = privacy;
        return this;
    }

    public KKReminder setFixedStartTime(long fixedStartTime) {
        this.fixedStartTime = fixedStartTime;
        return this;
    }

    public KKReminder setFixedEndTime(long fixedEndTime) {
        this.fixedEndTime = fixedEndTime;
        return this;
    }

    public KKReminder setCreateTime(long createTime) {
        this.createTime = createTime;
        return this;
    }

    public KKReminder setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
        return this;
    }

    public KKReminder setErrCode(long errCode) {
        this.errCode = errCode;
        return this;
    }

    /**
     * Returns void, unlike the setters above, so it cannot be chained.
     */
    public void setFullData(boolean fullData) {
        isFullData = fullData;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    /**
     * Stays -1 until setUserCount is called. writeToParcel does not write it and equals ignores
     * it, so an unparcelled copy always comes back with -1.
     */
    public int userCount = -1; // 提醒范围内用户数

    public KKReminder() {

    }

    /**
     * Builds the SDK Reminder from this object. Each KKReminderUid and attachment is converted one
     * by one into fresh lists; a null list yields an empty one rather than null.
     */
    public Reminder createReminder() {
        ArrayList<ReminderUid> reminderUidList = new ArrayList<>();
        if (reminderUids != null) {
            for (KKReminderUid reminderUid : reminderUids) {
                reminderUidList.add(reminderUid.createReminderUid());
            }
        }

        ArrayList<ReminderAttachment> reminderAttachmentList = new ArrayList<>();
        if (mAttachments != null) {
            for (KKReminderAttachment attachment : mAttachments) {
                reminderAttachmentList.add(attachment.createReminderAttachment());
            }
        }

        // Integer division truncates, so a startTime of 1999 becomes 1 and anything below 1000 is
        // lost on the way back. fixedStartTime, fixedEndTime, isFullData and userCount are not
        // among the arguments, and because the arguments are positional their order must match the
        // Reminder constructor.
        return new Reminder(rid, reminderUc, creatorCid, creatorUid, creatorName, title, startTime/1000, endTime/1000,
            fullDay, level, reminderTime, reminderWho, repeat, reminderUidList, reminderAttachmentList, dataNoLanding,
            previewWaterMark, depts, remark, address, clientId, confirm, team, privacy, createTime, updateTime, 0, 0);

    }

    /**
     * Builds a KKReminder from an SDK Reminder. Both list fields end up non-null even when the
     * Reminder's lists are null, and each attachment inherits the reminder-level dataNoLanding and
     * previewWaterMark flags. Fields with no Reminder counterpart keep their defaults: fixed times
     * 0, isFullData true and userCount -1.
     */
    public static KKReminder createFromJni(Reminder reminderInner) {
        ArrayList<KKReminderUid> reminderUids = new ArrayList<>();
        ArrayList<ReminderUid> uidList = reminderInner.getUids();
        if (uidList != null) {
            for (ReminderUid reminderUid : uidList) {
                reminderUids.add(KKReminderUid.createFromJni(reminderUid));
            }
        }

        ArrayList<KKReminderAttachment> mKKAttachmentList = new ArrayList<>();
        ArrayList<ReminderAttachment> mAttachmentList = reminderInner.getAttachments();
        if (mAttachmentList != null) {
            for (ReminderAttachment attachment : mAttachmentList) {
                KKReminderAttachment mAttachment = KKReminderAttachment.createFromJni(attachment);
                // Copied onto each attachment, so every attachment holds the same two flags as its
                // reminder.
                mAttachment.setDataNoLanding(reminderInner.getDataNoLanding());
                mAttachment.setPreviewWaterMark(reminderInner.getPreviewWaterMark());
                mKKAttachmentList.add(mAttachment);
            }
        }

        // Multiplying by 1000L keeps the product in long arithmetic, e.g. 1600 becomes 1600000.
        KKReminder reminder = new KKReminder().setEndTime(reminderInner.getEndTime() * 1000L).setStartTime(reminderInner.getStartTime() * 1000L)
            .setClientId(reminderInner.getClientId()).setConfirm(reminderInner.getConfirm())
            .setCreatorCid(reminderInner.getCreatorCid()).setCreatorName(reminderInner.getCreatorName()).
                setCreatorUid(reminderInner.getCreatorUid()).setFullDay(reminderInner.getFullDay()).setLevel(reminderInner.getLevel()).
                setPrivacy(reminderInner.getPrivacy()).setRemark(reminderInner.getRemark())
            .setReminderTime(reminderInner.getReminderTime()).setReminderUc(reminderInner.getReminderUc())
            .setReminderUids(reminderUids).setmAttachments(mKKAttachmentList).setDataNoLanding(reminderInner.getDataNoLanding()).
                setPreviewWaterMark(reminderInner.getPreviewWaterMark()).setAddress(reminderInner.getAddress()).
                setReminderWho(reminderInner.getReminderWho()).setRepeat(reminderInner.getRepeat()).setRid(reminderInner.getRid()).
                setTeam(reminderInner.getTeam()).setTitle(reminderInner.getTitle()).setDepts(reminderInner.getDepts()).setCreateTime(reminderInner.getCreateTime()).
                setErrCode(reminderInner.getErrCode()).setUpdateTime(reminderInner.getUpdateTime());

        return reminder;
    }

    /**
     * Requires the exact class, so a subclass instance never equals a KKReminder. reminderUids is
     * compared through List.equals and so through each KKReminderUid's own equals, and team is
     * compared as the raw field, not through isTeam.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || KKReminder.class != o.getClass()) return false;

        KKReminder that = (KKReminder) o;

        if (rid != that.rid) return false;
        if (reminderUc != that.reminderUc) return false;
        if (creatorCid != that.creatorCid) return false;
        if (creatorUid != that.creatorUid) return false;
        if (startTime != that.startTime) return false;
        if (endTime != that.endTime) return false;
        if (fullDay != that.fullDay) return false;
        if (level != that.level) return false;
        if (reminderTime != that.reminderTime) return false;
        if (reminderWho != that.reminderWho) return false;
        if (repeat != that.repeat) return false;
        if (confirm != that.confirm) return false;
        if (team != that.team) return false;
        if (privacy != that.privacy) return false;
        if (fixedStartTime != that.fixedStartTime) return false;
        if (fixedEndTime != that.fixedEndTime) return false;
        if (createTime != that.createTime) return false;
        if (updateTime != that.updateTime) return false;
        if (errCode != that.errCode) return false;
        // The string checks are null-safe: two null names are equal, while a null name and an
        // empty one are not.
        if (creatorName != null ? !creatorName.equals(that.creatorName) : that.creatorName != null)
            return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (reminderUids != null ? !reminderUids.equals(that.reminderUids) : that.reminderUids != null)
            return false;
        if (remark != null ? !remark.equals(that.remark) : that.remark != null) return false;
        return clientId != null ? clientId.equals(that.clientId) : that.clientId == null;

    }

    /**
     * Combines the same fields that equals compares, so equal objects hash alike. Each long is
     * folded to an int by XOR-ing its high and low halves, e.g. 0x100000002 gives 1 ^ 2 = 3, and
     * booleans count as 1 or 0.
     */
    @Override
    public int hashCode() {
        int result = (int) (rid ^ (rid >>> 32));
        result = 31 * result + reminderUc;
        result = 31 * result + (int) (creatorCid ^ (creatorCid >>> 32));
        result = 31 * result + (int) (creatorUid ^ (creatorUid >>> 32));
        result = 31 * result + (creatorName != null ? creatorName.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        result = 31 * result + (fullDay ? 1 : 0);
        result = 31 * result + level;
        result = 31 * result + (int) (reminderTime ^ (reminderTime >>> 32));
        result = 31 * result + reminderWho;
        result = 31 * result + repeat;
        result = 31 * result + (reminderUids != null ? reminderUids.hashCode() : 0);
        result = 31 * result + (remark != null ? remark.hashCode() : 0);
        result = 31 * result + (clientId != null ? clientId.hashCode() : 0);
        result = 31 * result + (confirm ? 1 : 0);
        result = 31 * result + (team ? 1 : 0);
        result = 31 * result + (privacy ? 1 : 0);
        result = 31 * result + (int) (fixedStartTime ^ (fixedStartTime >>> 32));
        result = 31 * result + (int) (fixedEndTime ^ (fixedEndTime >>> 32));
        result = 31 * result + (int) (createTime ^ (createTime >>> 32));
        result = 31 * result + (int) (updateTime ^ (updateTime >>> 32));
        result = 31 * result + (int) (errCode ^ (errCode >>> 32));
        return result;
    }

    public long getRid() {
        return rid;
    }

    /**
     * Widens the int field to long.
     */
    public long getReminderUc() {
        return reminderUc;
    }

    public long getCreatorCid() {
        return creatorCid;
    }

    public long getCreatorUid() {
        return creatorUid;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public String getTitle() {
        return title;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isFullDay() {
        return fullDay;
    }

    public int getLevel() {
        return level;
    }

    public long getReminderTime() {
        return reminderTime;
    }

    public int getReminderWho() {
        return reminderWho;
    }

    public int getRepeat() {
        return repeat;
    }

    public List<KKReminderUid> getReminderUids() {
        return reminderUids;
    }

    /**
     * More than one user id forces true whatever the team field holds: two entries with team false
     * still return true, while one entry or a null list returns the field.
     */
    public boolean isTeam() {
        if(reminderUids != null && reminderUids.size() > 1){
            return true;
        }
        return team;
    }

    public String getRemark() {
        return remark;
    }

    public String getAddress() {
        return address;
    }

    public List<KKReminderAttachment> getmAttachments() {
        return mAttachments;
    }

    public ArrayList<Integer> getDepts() {
        return depts;
    }

    public boolean isDataNoLanding() {
        return dataNoLanding;
    }

    public boolean isPreviewWaterMark() {
        return previewWaterMark;
    }

    public String getClientId() {
        return clientId;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public boolean isPrivacy() {
        return privacy;
    }

    /**
     * A stored 0 falls back to startTime, so a fixed start of exactly 0 cannot be told apart from
     * unset.
     */
    public long getFixedStartTime() {
        return fixedStartTime != 0 ? fixedStartTime : startTime;
    }

    /**
     * Same fallback as getFixedStartTime, using endTime.
     */
    public long getFixedEndTime() {
        return fixedEndTime != 0 ? fixedEndTime : endTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public long getErrCode() {
        return errCode;
    }

    public boolean isFullData() {
        return isFullData;
    }

    public int getUserCount() {
        return userCount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format: the Parcel constructor reads the same fields in the same
     * order, so adding, removing or moving a field means changing both. Booleans travel as one
     * byte each, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.rid);
        dest.writeInt(this.reminderUc);
        dest.writeLong(this.creatorCid);
        dest.writeLong(this.creatorUid);
        dest.writeString(this.creatorName);
        dest.writeString(this.title);
        dest.writeString(this.address);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeByte(this.fullDay ? (byte) 1 : (byte) 0);
        dest.writeInt(this.level);
        dest.writeLong(this.reminderTime);
        dest.writeInt(this.reminderWho);
        dest.writeInt(this.repeat);
        // writeTypedList records a null list as length -1, which createTypedArrayList reads back
        // as null, so null survives the round trip.
        dest.writeTypedList(this.reminderUids);
        dest.writeTypedList(this.mAttachments);
        dest.writeByte(this.dataNoLanding ? (byte) 1 : (byte) 0);
        dest.writeByte(this.previewWaterMark ? (byte) 1 : (byte) 0);
        // Written as a generic list of Integer values and read back with Integer's class loader.
        dest.writeList(this.depts);
        dest.writeString(this.remark);
        dest.writeString(this.clientId);
        dest.writeByte(this.confirm ? (byte) 1 : (byte) 0);
        dest.writeByte(this.team ? (byte) 1 : (byte) 0);
        dest.writeByte(this.privacy ? (byte) 1 : (byte) 0);
        dest.writeLong(this.fixedStartTime);
        dest.writeLong(this.fixedEndTime);
        dest.writeLong(this.createTime);
        dest.writeLong(this.updateTime);
        dest.writeLong(this.errCode);
        dest.writeByte(this.isFullData ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirrors writeToParcel field for field; a mismatch in order would shift every later value.
     */
    public KKReminder(Parcel in) {
        this.rid = in.readLong();
        this.reminderUc = in.readInt();
        this.creatorCid = in.readLong();
        this.creatorUid = in.readLong();
        this.creatorName = in.readString();
        this.title = in.readString();
        this.address = in.readString();
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.fullDay = in.readByte() != 0;
        this.level = in.readInt();
        this.reminderTime = in.readLong();
        this.reminderWho = in.readInt();
        this.repeat = in.readInt();
        this.reminderUids = in.createTypedArrayList(KKReminderUid.CREATOR);
        this.mAttachments = in.createTypedArrayList(KKReminderAttachment.CREATOR);
        this.dataNoLanding = in.readByte() != 0;
        this.previewWaterMark = in.readByte() != 0;
        // readList appends into an existing list, so a fresh empty one is created first.
        this.depts = new ArrayList<>();
        in.readList(this.depts, Integer.class.getClassLoader());
        this.remark = in.readString();
        this.clientId = in.readString();
        this.confirm = in.readByte() != 0;
        this.team = in.readByte() != 0;
        this.privacy = in.readByte() != 0;
        this.fixedStartTime = in.readLong();
        this.fixedEndTime = in.readLong();
        this.createTime = in.readLong();
        this.updateTime = in.readLong();
        this.errCode = in.readLong();
        this.isFullData = in.readByte() != 0;
    }

    /**
     * Android finds this through its name CREATOR; a Parcel holding KKReminder values cannot be
     * read back without it.
     */
    public static final Parcelable.Creator<KKReminder> CREATOR = new Parcelable.Creator<KKReminder>() {
        @Override
        public KKReminder createFromParcel(Parcel source) {
            return new KKReminder(source);
        }

        @Override
        public KKReminder[] newArray(int size) {
            return new KKReminder[size];
        }
    };
}
