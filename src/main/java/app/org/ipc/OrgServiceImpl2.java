/*
 * Serves department requests by passing them to the native API's org service. The request methods
 * only start the work. Results arrive later through the callback registered in the constructor.
 * That callback wraps each native object, packs the transaction id, success flag and error code
 * into a KKResult, and posts it on MPBus under "request_result". The two local getters return a
 * wrapped result straight away.
 */
package app.org.ipc;

import android.os.Parcelable;
import android.os.RemoteException;

import com.zallavo.sdk.api.DeptDetail;
import com.zallavo.sdk.api.DeptInfo;
import com.zallavo.sdk.api.EGetOrgType;
import com.zallavo.sdk.api.IOrgCallBack;
import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.org.model.KKDept;
import com.zallavo.sdk.wrapper.org.model.KKDeptDetail;

import app.common.Logger;
import app.core2.NativeApi;

public class OrgServiceImpl2 extends OrgAidl.Stub {
    public OrgServiceImpl2() {
        // The callback is set as soon as the binder exists, before any request method can run on
        // this instance.
        registerCallback();
    }

    public final void registerCallback() {
        NativeApi.getApiFacade().SetOrgCallBack(new IOrgCallBack() {
            @Override
            public void OnGetDeptDetail(String s, boolean b, int i, DeptDetail deptDetail) {
                Logger.debugRaw("OnGetDeptDetail back: ----is success ----> " + b + " ----- err code ----- " + i
                        + " ---deptDetail---> " + deptDetail);
                // A null detail is passed on as null rather than wrapped.
                postResult(s,b,i,deptDetail == null ? null : new KKDeptDetail(deptDetail));
            }

            @Override
            public void OnGetDeptInfo(String transId, boolean properSuccess, int nErrorCode, DeptInfo dept) {
                KKDept result = new KKDept(dept);
                postResult(transId, properSuccess, nErrorCode,result);
            }

            @Override
            public void OnGetVisibleDeptDetail(String transId, boolean b, int i, DeptDetail deptDetail) {
                Logger.debug("OnGetVisibleDeptDetail transId=%s, succeed=%s", transId, b);
                KKDeptDetail result = deptDetail == null ? null : new KKDeptDetail(deptDetail);
                postResult(transId, b, i,result);
            }
        });
    }

    @Override
    public void requestDeptInfo(String transId, long cid, int did, int timeOut, int getType) {
        NativeApi.getApiFacade().GetOrgService().GetDeptInfo(
                transId,
                cid,
                did,
                timeOut,
                getType
        );
    }

    /**
     * The payload is attached only on success. On failure, subscribers get the transaction id,
     * flag and error code with no data.
     */
    public <T extends Parcelable> void postResult(String modId, boolean properSuccess, int nErrorCode,
                                                  T payload) {
        KKResult<T> result = new KKResult<>();
        result.setTransId(modId);
        result.setbSuccess(properSuccess);
        result.setErrCode(nErrorCode);
        if (properSuccess){
            result.setData(payload);
        }
        // All three callbacks post under this one key, so subscribers tell results apart by the
        // fields inside KKResult.
        MPBus.get().post("request_result", result);
    }

    @Override
    public void requestVisibleDeptDetail(String transId) throws RemoteException {
        // Visible details are always fetched from the server with a 60000 ms timeout, whatever the
        // caller wants.
        NativeApi.getApiFacade().GetOrgService().GetVisibleDeptDetail(
                transId,
                EGetOrgType.EGETORGTYPEFROMSRV.ordinal(),
                60000
        );
    }

    @Override
    public void requestDeptDetail(String transId, long dwCid, int dwDeptId, int timeOut, int getType) {
        Logger.debugRaw("OnGetDeptDetail request: ----did ----> " + dwDeptId + "----cid ----> " + dwCid
                + " ----- timeOut ----- " + timeOut + " ---getType---> " + getType);
        NativeApi.getApiFacade().GetOrgService().GetDeptDetail(transId,dwCid,dwDeptId,getType,timeOut);
    }

    @Override
    public KKDeptDetail getLocalDeptDetail(long cid, int deptId) {
        DeptDetail deptDetail = NativeApi.getApiFacade().GetOrgService().GetLocalDeptDetail(cid, deptId);
        // Null from the native service is returned as null, which the stub sends as a 0 flag.
        if (deptDetail == null) return null;
        return new KKDeptDetail(deptDetail);
    }

    @Override
    public KKDeptDetail getLocalVisibleDeptDetail() throws RemoteException {
        DeptDetail deptDetail = NativeApi.getApiFacade().GetOrgService().GetLocalVisibleDeptDetail();
        KKDeptDetail result = new KKDeptDetail(deptDetail);
        return result;
    }

}
