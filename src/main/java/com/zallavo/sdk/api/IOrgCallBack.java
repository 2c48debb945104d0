package com.zallavo.sdk.api;

/**
 * Answers of the organisation-structure requests (IOrgStructService), matched by transId.
 */
public abstract class IOrgCallBack {
    public abstract void OnGetDeptDetail(String transId, boolean success, int errCode, DeptDetail deptDetail);

    public abstract void OnGetDeptInfo(String transId, boolean success, int errCode, DeptInfo dept);

    public abstract void OnGetVisibleDeptDetail(String transId, boolean success, int errCode, DeptDetail deptDetail);
}
