/*
 * Holds one department position of a user in a company: ids, department and position names, a
 * position order and a raw department chain string. It converts to and from the SDK's UserDept.
 * DeptChainUtil parses the chain string on demand into a list of nested Dept records, and the
 * helper methods derive a joined path, the head entry and a near-last entry from that list.
 * Parsing and the chain setter share this object's lock. The Parcelable form also carries a
 * separate dept_id and Dept list, which neither the UserDept conversions nor the chain helpers
 * read.
 */
package com.zallavo.sdk.wrapper.uinfo.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.zallavo.sdk.api.UserDept;
import com.zallavo.sdk.wrapper.org.model.DeptChainUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;

public class KKUserDept implements Parcelable {

    /**
     * Rebuilds instances through the Parcel constructor, which must read fields in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<KKUserDept> CREATOR = new Parcelable.Creator<KKUserDept>() {
        @Override
        public KKUserDept createFromParcel(Parcel source) {
            return new KKUserDept(source);
        }

        @Override
        public KKUserDept[] newArray(int size) {
            return new KKUserDept[size];
        }
    };

    /**
     * 公司id
     */
    public long mUCid;
    /**
     * UserId
     */
    public long mUlUid;
    /**
     * 部门id
     */
    public int mUDeptId;     // 部门id
    /**
     * 部门名称
     */
    public String mSDeptName;     // 部门名称
    /**
     * 部门路径
     */
    public String mSDeptChain;    // 部门路径
    /**
     * 部门职位id
     */
    public int mUPosId;       // 部门位id
    /**
     *职位顺序
     */
    public int mUPosOrder;    // 部门位顺序
    /**
     * 职位名称
     */
    public String mSPosName;      // 部门位名称

    public KKUserDept() {
    }

    /**
     * Copies all eight UserDept values by position; dept_id and deptChain keep their defaults, 0
     * and an empty list.
     */
    public static KKUserDept createFromUserDept(UserDept dept) {
        return new KKUserDept(dept.getCid(),dept.getUid(),dept.getDeptId(),
                dept.getDeptName(),dept.getDeptChain(), dept.getPosId(),
                dept.getPosOrder(),dept.getPosName());
    }

    public KKUserDept(long mUCid, long mUlUid, int mUDeptId,
                      String mSDeptName, String mSDeptChain,
                      int mUPosId, int mUPosOrder, String mSPosName) {
        this.mUCid = mUCid;
        this.mUlUid = mUlUid;
        this.mUDeptId = mUDeptId;
        this.mSDeptName = mSDeptName;
        this.mSDeptChain = mSDeptChain;
        this.mUPosId = mUPosId;
        this.mUPosOrder = mUPosOrder;
        this.mSPosName = mSPosName;
    }

    /**
     * Returns a new list on every call and never null; a null or empty chain string gives an empty
     * list without calling the parser. Being synchronized, it cannot interleave with
     * setmSDeptChain.
     */
    @NonNull
    public synchronized LinkedList<Dept> getDeptChainList(){
        LinkedList<Dept> depts = new LinkedList<>();
        if (!TextUtils.isEmpty(this.mSDeptChain)) {
           depts.addAll(DeptChainUtil.parseDeptChain(this.mSDeptChain));
        }
        return depts;
    }

    /**
     * Joins every department name with a slash and then drops the trailing slash: names A, B, C
     * give A/B/C/ and then A/B/C. The length check leaves a lone slash in place, so a single Dept
     * with an empty name yields /, and a null name appears as the text null.
     */
    public String getDeptChainStr() {
        LinkedList<Dept> kkDepts = getDeptChainList();
        StringBuilder stringBuilder = new StringBuilder();
        if (kkDepts.isEmpty()) {
            return "";
        }
        for (Dept dept : kkDepts) {
            stringBuilder.append(dept.getDeptName()).append("/");
        }
        if (stringBuilder.length() > 1) {
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        }
        return stringBuilder.toString();
    }

    /**
     * 获取最终部门
     */
    public Dept getLastDept() {
        // Returns the head of the parsed list, or null when the chain is empty.
        LinkedList<Dept> depts = getDeptChainList();
        if (depts.isEmpty()) {
            return null;
        }
        return depts.getFirst();
    }

    /**
     * 获取第一级部门
     */
    public Dept getLevel1Dept() {
        // With one entry it returns that entry; otherwise it returns the one before last, so for
        // [X, Y, Z] the result is Y. Which department that is depends on the order parseDeptChain
        // produces.
        LinkedList<Dept> depts = getDeptChainList();
        if (depts.isEmpty()) {
            return null;
        }
        if (depts.size() == 1) {
            return depts.get(0);
        } else {
            return depts.get(depts.size() - 2);
        }
    }

    public String getmSDeptChain() {
        return mSDeptChain;
    }

    public String getmSDeptName() {
        return mSDeptName;
    }

    public String getmSPosName() {
        return mSPosName;
    }

    public long getmUCid() {
        return mUCid;
    }

    public int getmUDeptId() {
        return mUDeptId;
    }

    public int getmUPosId() {
        return mUPosId;
    }

    public int getmUPosOrder() {
        return mUPosOrder;
    }

    public long getmUlUid() {
        return mUlUid;
    }

    public synchronized void setmSDeptChain(String mSDeptChain) {
        this.mSDeptChain = mSDeptChain;
    }

    public void setmSDeptName(String mSDeptName) {
        this.mSDeptName = mSDeptName;
    }

    public void setmSPosName(String mSPosName) {
        this.mSPosName = mSPosName;
    }

    public void setmUCid(int mUCid) {
        this.mUCid = mUCid;
    }

    public void setmUDeptId(int mUDeptId) {
        this.mUDeptId = mUDeptId;
    }

    public void setmUPosId(int mUPosId) {
        this.mUPosId = mUPosId;
    }

    public void setmUPosOrder(int mUPosOrder) {
        this.mUPosOrder = mUPosOrder;
    }

    public void setmUlUid(long mUlUid) {
        this.mUlUid = mUlUid;
    }

    @Override
    public String toString() {
        return "KKUserDept{" +
                "mUCid=" + mUCid +
                ", mUlUid=" + mUlUid +
                ", mUDeptId=" + mUDeptId +
                ", mSDeptName='" + mSDeptName + '\'' +
                ", mSDeptChain='" + mSDeptChain + '\'' +
                ", mUPosId=" + mUPosId +
                ", mUPosOrder=" + mUPosOrder +
                ", mSPosName='" + mSPosName + '\'' +
                '}';
    }

    /**
     * Passes the eight mirrored fields to UserDept; dept_id and deptChain are not part of the
     * result.
     */
    public UserDept toUserDept() {
        return new UserDept(mUCid,mUlUid,mUDeptId,mSDeptName,mSDeptChain,mUPosId,mUPosOrder,mSPosName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format: the eight mirrored fields, then dept_id, then
     * deptChain, written by writeList, which serializes each Dept as Serializable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mUCid);
        dest.writeLong(this.mUlUid);
        dest.writeInt(this.mUDeptId);
        dest.writeString(this.mSDeptName);
        dest.writeString(this.mSDeptChain);
        dest.writeInt(this.mUPosId);
        dest.writeInt(this.mUPosOrder);
        dest.writeString(this.mSPosName);
        dest.writeInt(this.dept_id);
        dest.writeList(this.deptChain);
    }

    public KKUserDept(Parcel in) {
        this.mUCid = in.readLong();
        this.mUlUid = in.readLong();
        this.mUDeptId = in.readInt();
        this.mSDeptName = in.readString();
        this.mSDeptChain = in.readString();
        this.mUPosId = in.readInt();
        this.mUPosOrder = in.readInt();
        this.mSPosName = in.readString();
        this.dept_id = in.readInt();
        // The list from the field initializer is replaced with a fresh one before readList appends
        // the parcelled Depts; Dept's class loader lets the serialized items be resolved.
        this.deptChain = new ArrayList<Dept>();
        in.readList(this.deptChain, Dept.class.getClassLoader());
    }

    /**
     * A department node that Gson fills from the JSON keys dept_id, dept_name and pid. It is
     * Serializable so it can travel inside the parcelled deptChain list, and its setters return
     * this for chaining.
     */
    public static class Dept implements Serializable {
        @SerializedName("dept_id")
        public int deptId;
        @SerializedName("dept_name")
        public String deptName;
        @SerializedName("pid")
        public int pid;

        public Dept() {
        }

        public int getDeptId() {
            return deptId;
        }

        public String getDeptName() {
            return deptName;
        }

        public int getPid() {
            return pid;
        }

        public Dept setDeptId(int deptId) {
            this.deptId = deptId;
            return this;
        }

        public Dept setDeptName(String deptName) {
            this.deptName = deptName;
            return this;
        }

        public Dept setPid(int pid) {
            this.pid = pid;
            return this;
        }

        @Override
        public String toString() {
            return "Dept{" +
                    "dept_id='" + deptId + '\'' +
                    ", dept_name='" + deptName + '\'' +
                    ", pid='" + pid + '\'' +
                    '}';
        }

        public Dept(int deptId, String deptName, int pid) {
            this.deptId = deptId;
            this.deptName = deptName;
            this.pid = pid;
        }

    }

    /**
     * Starts as an empty list; the Parcel constructor refills it from the parcel.
     */
    public ArrayList<Dept> deptChain = new ArrayList<>();
    public int dept_id;



}
