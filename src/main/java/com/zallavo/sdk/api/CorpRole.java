/*
 * Immutable permission role of a company, holding IDs, a name, five separate int authority values
 * and a management range. The constructor sets every public final field, and the getters and
 * toString only read them. No authority value or range is decoded or validated here.
 */
package com.zallavo.sdk.api;

/**
 * 公司权限
 *
 */
public final class CorpRole {

    /**
     * 公司UC号
     */
    public final long mCid;

    /**
     * 权限ID
     */
    public final int mRoleId;

    /**
     * 权限名称
     */
    public final String mName;

    /**
     * 常规
     */
    public final int mRegularAuthority;

    /**
     * 后台管理
     */
    public final int mManageAuthority;

    /**
     * im管理
     */
    public final int mImAuthority;

    /**
     * 增值服务
     */
    public final int mVasAuthority;

    /**
     * 云管理
     */
    public final int mCloudAuthority;

    /**
     * 管理范围：0：CORP 1：DEPARTMENT 2：PERSON
     */
    public final int mRangeType;

    /**
     * 管理部门
     */
    public final String mRangeDepts;

    /**
     * Ten positional parameters, with five int authorities followed by the int rangeType, so a
     * misordered call still compiles; the values are stored exactly as passed.
     */
    public CorpRole(long cid, int roleId, String name, int regularAuthority, int manageAuthority, int imAuthority, int vasAuthority, int cloudAuthority, int rangeType, String rangeDepts) {
        this.mCid = cid;
        this.mRoleId = roleId;
        this.mName = name;
        this.mRegularAuthority = regularAuthority;
        this.mManageAuthority = manageAuthority;
        this.mImAuthority = imAuthority;
        this.mVasAuthority = vasAuthority;
        this.mCloudAuthority = cloudAuthority;
        this.mRangeType = rangeType;
        this.mRangeDepts = rangeDepts;
    }

    public long getCid() {
        return mCid;
    }

    /**
     * Each authority getter returns its raw int unchanged; this class gives no meaning to
     * particular values or bits.
     */
    public int getCloudAuthority() {
        return mCloudAuthority;
    }

    public int getImAuthority() {
        return mImAuthority;
    }

    public int getManageAuthority() {
        return mManageAuthority;
    }

    public String getName() {
        return mName;
    }

    /**
     * A single string as passed in; its list format is not parsed here, and it is separate from
     * getRangeType, which is not checked against it.
     */
    public String getRangeDepts() {
        return mRangeDepts;
    }

    /**
     * Documented values are 0 for company, 1 for department and 2 for person, but any int is
     * accepted and returned unchanged.
     */
    public int getRangeType() {
        return mRangeType;
    }

    public int getRegularAuthority() {
        return mRegularAuthority;
    }

    public int getRoleId() {
        return mRoleId;
    }

    public int getVasAuthority() {
        return mVasAuthority;
    }

    @Override
    public String toString() {
        // Lists all ten fields in declaration order; a null name or range shows as null.
        return "CorpRole{" + "mCid=" + mCid + ",mRoleId=" + mRoleId + ",mName=" + mName + ",mRegularAuthority=" + mRegularAuthority + ",mManageAuthority=" + mManageAuthority + ",mImAuthority=" + mImAuthority + ",mVasAuthority=" + mVasAuthority + ",mCloudAuthority=" + mCloudAuthority + ",mRangeType=" + mRangeType + ",mRangeDepts=" + mRangeDepts + "}";
    }
}
