/*
 * Serves the CorpAidl Binder interface by forwarding each call to the native corporation service
 * obtained from NativeApi. The getLocal methods answer synchronously from the native side's stored
 * data and wrap it in parcelable KK models. The request methods only start a server fetch and
 * return. The constructor registers one callback whose handlers convert native results and post
 * them on MPBus under fixed topic names, keeping the transId where the handler has one, so
 * listeners can match replies to requests; config results also go to configConsumer.
 */
package app.remote.corp;

import android.os.RemoteException;

import com.zallavo.sdk.api.CorpCfg;
import com.zallavo.sdk.api.CorpInfo;
import com.zallavo.sdk.api.CorpPos;
import com.zallavo.sdk.api.CorpRole;
import com.zallavo.sdk.api.EGetOrgType;
import com.zallavo.sdk.api.ICorpCallBack;
import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.KKListResult;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.corp.model.KKCorpConfig;
import com.zallavo.sdk.wrapper.corp.model.KKCorpInfo;
import com.zallavo.sdk.wrapper.corp.model.KKCorpPos;
import com.zallavo.sdk.wrapper.corp.model.KKCorpRole;

import app.common.Logger;
import app.hash.TransIdGenerator;
import app.core2.NativeApi;
import com.jakewharton.rxrelay2.PublishRelay;

import java.util.ArrayList;

public class RemoteCorpService extends CorpAidl.CorpAidlStub {

    /**
     * Emits each KKCorpConfig from a successful OnGetCorpCfg. A PublishRelay keeps no past values,
     * so subscribers see only configs that arrive after they subscribe.
     */
    public PublishRelay<KKCorpConfig> configConsumer = PublishRelay.create();


    public RemoteCorpService() {
        // Registering during construction means a handler is in place before any request made
        // through this instance can produce a reply.
        registerCallBack();
    }

    @Override
    public void init() throws RemoteException {

    }

    @Override
    public void requestCorpInfo(String transId, long cid) throws RemoteException {
        // Passes the ordinal of EGETORGTYPEFROMSRV as the fetch type and 60 * 1000 = 60000 as the
        // last argument. The reply arrives later through OnGetCorpInfo.
        NativeApi.getApiFacade().GetCorpService()
                .GetCorpInfo(transId, cid, EGetOrgType.EGETORGTYPEFROMSRV.ordinal(), 60 * 1000);
    }

    @Override
    public int getLocalCorpType(long cid) throws RemoteException {
        return NativeApi.getApiFacade().GetCorpService().GetLocalCorpType(cid);
    }

    @Override
    public void requestCorpConfig(long cid) throws RemoteException {
        Logger.d("RemoteCorpService", "getCorpCfg() called with: cid = [" + cid + "]");
        // The interface supplies no transId here, so a fresh one is generated. The result reaches
        // configConsumer and the "corpCFG" topic without carrying that id.
        NativeApi.getApiFacade().GetCorpService()
                .GetCorpCfg(TransIdGenerator.newTransId(), cid, EGetOrgType.EGETORGTYPEFROMSRV.ordinal(), 60 * 1000);
    }

    @Override
    public void requestCorpInfoQuick(String transId, long cid) {
        // The only difference from requestCorpInfo is the last argument: 60 * 100 = 6000, a tenth
        // of the 60000 passed elsewhere. Replies go through the same OnGetCorpInfo path.
        NativeApi.getApiFacade().GetCorpService()
                .GetCorpInfo(transId, cid, EGetOrgType.EGETORGTYPEFROMSRV.ordinal(), 60 * 100);
    }

    public final void registerCallBack() {
        NativeApi.getApiFacade().SetCorpCallBack(new ICorpCallBack() {

            @Override
            public void OnGetCorpInfo(String transId, boolean succeed, CorpInfo info) {
                Logger.logFormat("onGetCorpInfo transID=%s, succeed=%s, info=%s", transId, succeed, info);
                // A non-null info is posted even when succeed is false, so listeners must check
                // the success flag themselves. A null info posts nothing.
                if (info != null) {
                    postCorpInfoResult(transId, succeed, info);
                }
            }

            @Override
            public void OnGetCorpType(String transId, boolean succeed, int corpType, int result) {

            }

            @Override
            public void OnGetCorpCfg(String transId, boolean succeed, CorpCfg corpCfg) {
                Logger.i("RemoteCorpService", "OnGetCorpCfg() called with: transId = [" + transId + "], success = [" + succeed + "], corpInfo = [" + corpCfg + "]");
                // Only successful configs are converted and published; a failed reply is logged
                // and otherwise dropped.
                if (succeed) {
                    KKCorpConfig kkCorpConfig = KKCorpConfig.create(corpCfg);
                    configConsumer.accept(kkCorpConfig);
                    MPBus.get().post("corpCFG", kkCorpConfig);
                }
            }

            @Override
            public void OnGetCorpPos(String transId, boolean success, ArrayList<CorpPos> array) {
                KKListResult<KKCorpPos> result = new KKListResult<>();
                result.setTransId(transId);
                result.setbSuccess(success);
                ArrayList<KKCorpPos> list = new ArrayList<>();
                // Each native CorpPos is wrapped in a parcelable KKCorpPos. The list is posted
                // under "request_list_result" together with its transId and success flag.
                for (CorpPos ent : array) {
                    list.add(new KKCorpPos(ent));
                }

                result.setDatas(list);
                MPBus.get().post("request_list_result", result);
            }

            @Override
            public void OnGetCorpRole(String transId, boolean success, ArrayList<CorpRole> array) {
                KKListResult<KKCorpRole> result = new KKListResult<>();
                result.setTransId(transId);
                result.setbSuccess(success);
                ArrayList<KKCorpRole> list = new ArrayList<>();
                // Role lists use their own topic, "request_list_role_result", so they are not
                // confused with position lists.
                for (CorpRole ent : array) {
                    list.add(new KKCorpRole(ent));
                }
                result.setDatas(list);
                MPBus.get().post("request_list_role_result", result);
            }

            @Override
            public void OnLockLicense(String transId, boolean success, int errCode) {
                KKResult result = new KKResult(transId, success);
                // The error code travels in the posted KKResult alongside transId and the success
                // flag.
                result.setErrCode(errCode);
                MPBus.get().post("corp_onlock_license", result);
            }
        });
    }

    @Override
    public void requestCorpRole(String transId, long cid) throws RemoteException {
        NativeApi.getApiFacade().GetCorpService()
                .GetCorpRole(transId, cid, EGetOrgType.EGETORGTYPEFROMSRV.ordinal(), 60 * 1000);
    }

    @Override
    public void getCorpInfo2(String transId, long cid) throws RemoteException {
        Logger.d("RemoteCorpService", "getCorpInfo() called with: transId = [" + transId + "], cid = [" + cid + "]");
        CorpInfo corp = NativeApi.getApiFacade().GetCorpService().GetLocalCorpInfo(cid);
        // If the stored data has a cid greater than 0, it is posted at once under transId, and
        // fresh data is still requested from the server. A listener can therefore get two
        // "corp_get_info" posts for one transId: first the stored data, then the server reply. A
        // cid of 0 yields only the server reply.
        if (corp.getCid() > 0L) {
            postCorpInfoResult(transId, true, corp);
        }
        NativeApi.getApiFacade().GetCorpService()
                .GetCorpInfo(transId, cid, EGetOrgType.EGETORGTYPEFROMSRV.ordinal(), 60 * 1000);
    }

    @Override
    public KKCorpRole getLocalCorpRole(long cid, long roleId) throws RemoteException {
        CorpRole corpRole = NativeApi.getApiFacade().GetCorpService().GetLocalCorpRole(cid, roleId);
        return new KKCorpRole(corpRole);
    }

    @Override
    public KKCorpInfo getLocalCorpInfo(long cid) {
        CorpInfo localCorpInfo = NativeApi.getApiFacade().GetCorpService().GetLocalCorpInfo(cid);
        return new KKCorpInfo(localCorpInfo);
    }

    @Override
    public void requestCorpPos(String transId, long cid) {
        NativeApi.getApiFacade().GetCorpService()
                .GetCorpPos(transId, cid, EGetOrgType.EGETORGTYPEFROMSRV.ordinal(), 60 * 1000);
    }

    @Override
    public void lockLicense(String transId, int lockType, String lockMsg) throws RemoteException {
        // Passes 10000 as the last argument, where the other server requests pass 60000.
        NativeApi.getApiFacade().GetCorpService().LockLicense(transId, lockType, lockMsg, 10000);
    }

    @Override
    public ArrayList<KKCorpPos> getLocalCorpPosList(long cid) {
        ArrayList<KKCorpPos> list = new ArrayList<>();
        // Converts every stored CorpPos. The ArrayList return type is allowed as a narrower
        // override of the interface's List return type.
        for (CorpPos ent : NativeApi.getApiFacade().GetCorpService().GetLocalCorpPos(cid)) {
            list.add(new KKCorpPos(ent));
        }
        return list;
    }

    @Override
    public void requestCorpType(String transId, long cid) throws RemoteException {
        NativeApi.getApiFacade().GetCorpService()
                .GetCorpType(transId, cid, EGetOrgType.EGETORGTYPEFROMSRV.ordinal(), 60 * 1000);
    }

    /**
     * Shared by OnGetCorpInfo and getCorpInfo2, so stored and server results reach listeners in
     * the same KKResult shape on "corp_get_info".
     */
    public void postCorpInfoResult(String transID, boolean succeed, CorpInfo info) {
        KKResult<KKCorpInfo> result = new KKResult<>();
        result.setTransId(transID);
        result.setbSuccess(succeed);
        result.setData(new KKCorpInfo(info));
        MPBus.get().post("corp_get_info", result);
    }

}
