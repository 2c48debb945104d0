/*
 * Mirrors the SDK's UserCorp record (company id, user id, role, staff number and hide flag) as a
 * mutable Parcelable, converting both ways through createFromUserCorp and toUserCorp. It adds a
 * share-org-tree flag that neither conversion carries, so that flag survives only through a Parcel
 * or its setter. The setters for the mirrored fields return this, so calls can be chained.
 */
package com.zallavo.sdk.wrapper.uinfo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zallavo.sdk.api.UserCorp;

public class KKUserCorp implements Parcelable {

    public long mUCid;//公司id
    public long mUlUid;//用户id
    public int mURoleId;//用户权限
    public String mUStaffId;//企业工号
    public int hideFlag;//显示标示
    public boolean isShareCorpTree;//是否与本公司共享组织架构

    public KKUserCorp() {
    }

    /**
     * Every field keeps its Java default, so mUlUid is 0 and isEmpty() returns true for the
     * result.
     */
    public static KKUserCorp createEmptyUserCorp(){
        return new KKUserCorp();
    }

    /**
     * Copies the five UserCorp values through the chained setters; isShareCorpTree stays false.
     */
    public static KKUserCorp createFromUserCorp(UserCorp userCorp) {
        return new KKUserCorp().setHideFlag(userCorp.getHideFlag()).setmUCid(userCorp.getCid())
                .setmUlUid(userCorp.getUid()).setmURoleId(userCorp.getRoleId()).setmUStaffId(userCorp.getStaffId());
    }

    public int getHideFlag() {
        return hideFlag;
    }

    public long getmUCid() {
        return mUCid;
    }

    public int getmURoleId() {
        return mURoleId;
    }

    public String getmUStaffId() {
        return mUStaffId;
    }

    public long getmUlUid() {
        return mUlUid;
    }

    /**
     * Emptiness depends only on the user id: a record with a company id but user id 0 still counts
     * as empty.
     */
    public boolean isEmpty(){
        return this.mUlUid==0;
    }

    public boolean isShareCorpTree() {
        return isShareCorpTree;
    }

    public KKUserCorp setHideFlag(int hideFlag) {
        this.hideFlag = hideFlag;
        return this;
    }

    public void setShareCorpTree(boolean shareCorpTree) {
        isShareCorpTree = shareCorpTree;
    }

    public KKUserCorp setmUCid(long mUCid) {
        this.mUCid = mUCid;
        return this;
    }

    public KKUserCorp setmURoleId(int mURoleId) {
        this.mURoleId = mURoleId;
        return this;
    }

    public KKUserCorp setmUStaffId(String mUStaffId) {
        this.mUStaffId = mUStaffId;
        return this;
    }

    public KKUserCorp setmUlUid(long mUlUid) {
        this.mUlUid = mUlUid;
        return this;
    }

    /**
     * isShareCorpTree is not passed on, so after a round trip through UserCorp and
     * createFromUserCorp the flag is false.
     */
    public UserCorp toUserCorp() {
        return new UserCorp(mUCid,mUlUid,mURoleId,mUStaffId,hideFlag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mUCid);
        dest.writeLong(this.mUlUid);
        dest.writeInt(this.mURoleId);
        dest.writeString(this.mUStaffId);
        dest.writeInt(this.hideFlag);
        // The flag is written as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte(this.isShareCorpTree ? (byte) 1 : (byte) 0);
    }

    public KKUserCorp(Parcel in) {
        this.mUCid = in.readLong();
        this.mUlUid = in.readLong();
        this.mURoleId = in.readInt();
        this.mUStaffId = in.readString();
        this.hideFlag = in.readInt();
        this.isShareCorpTree = in.readByte() != 0;
    }

    public static final Parcelable.Creator<KKUserCorp> CREATOR = new Parcelable.Creator<KKUserCorp>() {
        @Override
        public KKUserCorp createFromParcel(Parcel source) {
            return new KKUserCorp(source);
        }

        @Override
        public KKUserCorp[] newArray(int size) {
            return new KKUserCorp[size];
        }
    };
}
