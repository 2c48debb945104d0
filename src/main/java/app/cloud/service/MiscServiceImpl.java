/*
 * Connects a remote-facing misc-service stub to the native misc service reached through
 * NativeApi.getApiFacade().GetMiscService(). Synchronous methods call the native service and
 * either return its value directly or copy native model objects into the KK wrapper types (lists,
 * arrays, info objects) handed back to callers. Request methods that take a transId return
 * nothing. Their outcomes arrive later through the IMiscCallBack registered in the instance
 * initializer, which wraps each native callback into a KKResult, KKListResult or KKMessageHolder
 * and posts it on MPBus under a string topic. Replies carry the transId given by the native layer,
 * while pushed notices carry none or a freshly generated one.
 */
package app.cloud.service;

import android.os.RemoteException;

import com.zallavo.sdk.KKService;
import com.zallavo.sdk.api.CloudCluster;
import com.zallavo.sdk.api.CloudConnection;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.api.IMiscCallBack;
import com.zallavo.sdk.api.SeniorExecutiveInfo;
import com.zallavo.sdk.api.SeniorExecutiveWhiteListItem;
import com.zallavo.sdk.api.ShareUserBaseInfo;
import com.zallavo.sdk.api.StickMsgInfo;
import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.KKListResult;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.auth.model.RemoteSwitchConfigUtil;
import com.zallavo.sdk.wrapper.misc.model.KKCloudConnection;
import com.zallavo.sdk.wrapper.misc.model.KKCrossCloudConnUser;
import com.zallavo.sdk.wrapper.misc.model.KKGroupStickMsgInfo;
import com.zallavo.sdk.wrapper.misc.model.KKReportInfo;
import com.zallavo.sdk.wrapper.misc.model.KKSeniorExecutiveInfo;
import com.zallavo.sdk.wrapper.misc.model.KKShareUserBaseInfo;
import com.zallavo.sdk.wrapper.misc.model.KKStickMsgInfo;
import com.zallavo.sdk.wrapper.msg.KKMessageHolder;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKMsgActionExtData;

import app.common.Logger;
import app.hash.TransIdGenerator;
import app.logging2.CollectionUtils;
import app.core2.NativeApi;
import app.user.remote.RemoteUserService;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends the stub generated for MiscAidl, so the overridden methods below are what remote callers
 * invoke.
 */
public class MiscServiceImpl extends MiscAidl.Stub {
    {
        // Runs at construction, before any constructor body, so every instance registers its own
        // callback with the native facade and bus events flow as soon as the service object
        // exists.
        registerMiscCallBack();
    }

    /**
     * Shared by the fetch and pin callbacks. It converts each native StickMsgInfo into a
     * KKStickMsgInfo stamped with conversation id and origin tag, bundles the entries with allRead
     * into a KKGroupStickMsgInfo, and posts one KKResult. from must be non-null because equals is
     * called on it; both callers pass KKStickMsgInfo constants.
     */
    private static void postStickMsgResult(String transId, boolean bSuccess, int errCode, EConvType convType, long targetId, ArrayList<StickMsgInfo> datas, boolean allRead, String from) {
        KKResult result = new KKResult();
        ArrayList<KKStickMsgInfo> kkStickMsgInfos = new ArrayList<>();
        for (StickMsgInfo info : datas) {
            KKStickMsgInfo kkStickMsgInfo = new KKStickMsgInfo();
            kkStickMsgInfo.setmMsgId(info.getMsgId());
            kkStickMsgInfo.setmMsgJson(info.getMsgJson());
            kkStickMsgInfo.setmOperatorId(info.getOperatorId());
            // targetId becomes the conversation id of every entry, so subscribers can tell which
            // conversation the pinned list belongs to.
            kkStickMsgInfo.setConversationId(targetId);
            kkStickMsgInfo.setFrom(from);
            kkStickMsgInfos.add(kkStickMsgInfo);
        }
        result.setbSuccess(bSuccess);
        result.setTransId(transId);
        result.setErrCode(errCode);
        KKGroupStickMsgInfo kkGroupStickMsgInfo = new KKGroupStickMsgInfo(kkStickMsgInfos, allRead);
        result.setData(kkGroupStickMsgInfo);
        // Results tagged NET_MSG_STICK (the OnGetStickMsg path) go to net_stick_msg_notice. Any
        // other origin, such as USER_MSG_STICK from OnStickMsg, goes to stick_msg_notice, the
        // topic OnStickMsgNotice also uses.
        if (from.equals(KKStickMsgInfo.NET_MSG_STICK)) {
            MPBus.get().post("net_stick_msg_notice", result);
        } else {
            MPBus.get().post("stick_msg_notice", result);
        }
    }

    /*
     * Check if the specified userId belongs to the current IM cloud service or not.
     */
    @Override
    public boolean isCloudUser(long userId) {
        // Compares the cloud the native layer assigns to userId with this client's own cloud id.
        // Example: target 5 and own 5 give true; target 5 and own 8 give false.
        return getTargetCloudId(userId) == getCloudId();
    }

    /**
     * Thin pass-through used by isCloudUser and isCorpUser; final, so a subclass cannot redirect
     * those checks.
     */
    public final int getTargetCloudId(long userId) {
        return NativeApi.getApiFacade().GetMiscService().GetTargetCloudId(userId);
    }

    @Override
    public boolean isCorpUser(long userId) {
        List<Integer> cloudIds = getConnectedCloudIds();
        // A null or empty connected list short-circuits to false before the user's cloud is looked
        // up, so with no connections no user counts as corporate.
        if (isEmpty(cloudIds)) {
            return false;
        }
        int targetCloudId = getTargetCloudId(userId);
        // contains compares boxed Integers by equals, so the autoboxed targetCloudId matches by
        // value. Example: connected [3, 7] with target 7 gives true; target 4 gives false.
        return cloudIds.contains(targetCloudId);
    }

    /**
     * Treats a null list and an empty list alike, which lets callers test native results without a
     * separate null check.
     */
    public final <T> boolean isEmpty(List<T> cloudIds) {
        return cloudIds == null || cloudIds.size() == 0;
    }

    @Override
    public boolean isDebugMode() {
        // True when at least one connected cloud id exists; a null or empty list gives false.
        return !isEmpty(getConnectedCloudIds());
    }

    /**
     * This method makes no copy of its own and hands the native list straight to the caller.
     */
    public final ArrayList<Integer> getConnectedCloudIds() {
        return NativeApi.getApiFacade().GetMiscService()
                .GetConnectedCloudId();
    }

    @Override
    public void removeCloudUser(long userId) {
        // Logs userId under the RemoteMiscService tag before handing it to
        // SetCloudClusterCorpReaded.
        Logger.debugWithTag("RemoteMiscService",
                "clearCorpReadStatus: " + userId);
        NativeApi.getApiFacade().GetMiscService()
                .SetCloudClusterCorpReaded(userId);
    }

    @Override
    public boolean isLoggedIn() {
        // Answers with the native HasNewConnectedCloudId flag, not with a check of its own.
        return NativeApi.getApiFacade().GetMiscService().HasNewConnectedCloudId();
    }

    @Override
    public int getCloudId() {
        return NativeApi.getApiFacade().GetMiscService()
                .GetCloudId();
    }

    @Override
    public boolean isEnabled() {
        // Returns the native IsNewToCloud flag unchanged.
        return NativeApi.getApiFacade().GetMiscService().IsNewToCloud();
    }

    @Override
    public boolean isSyncing() {
        // Each call invokes the native ClearNewToCloud and passes back its boolean.
        return NativeApi.getApiFacade().GetMiscService().ClearNewToCloud();
    }

    @Override
    public boolean isConnected() {
        // Returns the boolean result of the native SetConnectedCloudIdReaded call.
        return NativeApi.getApiFacade().GetMiscService()
                .SetConnectedCloudIdReaded();
    }

    @Override
    public String getSessionToken() {
        // Reads the cfg string of the local cloud cluster. When the native layer gives no cluster,
        // null is returned instead of throwing.
        CloudCluster svrCloudCluster = NativeApi.getApiFacade().GetMiscService().GetLocalCloudCluster();
        if (svrCloudCluster != null)
            return svrCloudCluster.getCfg();
        return null;
    }

    @Override
    public String getAddrConf() {
        return NativeApi.getApiFacade().GetMiscService().GetAddrConf();
    }

    @Override
    public String RsaEncrypt(String content, String key) {
        // Hands content and key straight to the native RSA encryption and returns its string.
        return NativeApi.getApiFacade().GetMiscService().RsaEncrypt(content, key);
    }

    @Override
    public String computeSignature(String content, String key) {
        // Routes to the native RsaDecrypt with the same content and key and returns its output
        // unchanged.
        return NativeApi.getApiFacade().GetMiscService().RsaDecrypt(content, key);
    }

    @Override
    public String preprocessUrl(String url) {
        return NativeApi.getApiFacade().GetMiscService()
                .PreprocessUrl(url);
    }

    @Override
    public void reportData(String url) throws RemoteException {

    }

    @Override
    public void cancelTask(String transId) throws RemoteException {
        // Issues GetCloudConnectionList under transId with the argument 60000. Nothing is returned
        // here; the OnGetCloudConnectionList handler posts connection lists to
        // cross_cloud_connection_list.
        NativeApi.getApiFacade().GetMiscService()
                .GetCloudConnectionList(transId,
                        60000);
    }

    @Override
    public List<KKCloudConnection> GetLocalCloudConnectionList()
            throws RemoteException {
        ArrayList<CloudConnection> datas = NativeApi.getApiFacade()
                .GetMiscService().GetLocalCloudConnectionList();
        List<KKCloudConnection> result = new ArrayList<>();
        // A null native list yields an empty result rather than null, so remote callers can
        // iterate without a check. Each entry is wrapped by the KKCloudConnection constructor.
        if (datas != null) {
            for (CloudConnection data : datas) {
                result.add(new KKCloudConnection(data));
            }
        }
        return result;
    }

    // Get local cloud connection shared user list
    @Override
    public List<KKShareUserBaseInfo> GetLocalCloudConnectionLocalUserList(
            int cloudId) throws RemoteException {
        // Shared-user side of the connection for cloudId; a null native list becomes an empty
        // list.
        ArrayList<ShareUserBaseInfo> datas = NativeApi.getApiFacade()
                .GetMiscService()
                .GetLocalCloudConnectionLocalUserList(cloudId);
        List<KKShareUserBaseInfo> result = new ArrayList<>();
        if (datas != null) {
            for (ShareUserBaseInfo data : datas) {
                result.add(new KKShareUserBaseInfo(data));
            }
        }
        return result;
    }

    // Get local cloud connection peer user list
    @Override
    public List<KKShareUserBaseInfo> GetLocalCloudConnectionPeerUserList(
            int cloudId) throws RemoteException {
        // Same conversion as the local-user list, but over the peer-side users for cloudId.
        ArrayList<ShareUserBaseInfo> datas = NativeApi.getApiFacade()
                .GetMiscService()
                .GetLocalCloudConnectionPeerUserList(cloudId);
        List<KKShareUserBaseInfo> result = new ArrayList<>();
        if (datas != null) {
            for (ShareUserBaseInfo data : datas) {
                result.add(new KKShareUserBaseInfo(data));
            }
        }
        return result;
    }

    @Override
    public void setConfig(String transId, int cloudId)
            throws RemoteException {
        // Requests GetCloudConnectionUserList for cloudId under transId. The
        // OnGetCloudConnectionUserList handler posts shared and peer lists to
        // cross_cloud_connection_user_list.
        NativeApi.getApiFacade().GetMiscService()
                .GetCloudConnectionUserList(transId, cloudId,
                        60000);
    }

    @Override
    public String GetLocalCloudGroupErrCode(long groupId) throws RemoteException {
        return NativeApi.getApiFacade().GetMiscService().GetLocalCloudGroupErrCode(groupId);
    }

    @Override
    public String GetLocalCloudUserErrCode(long uid) throws RemoteException {
        return NativeApi.getApiFacade().GetMiscService()
                .GetLocalCloudUserErrCode(uid);
    }

    @Override
    public void removeTag(String transId) {
        // Sends GetCloudCluster under transId. The OnGetCloudCluster handler posts the cluster cfg
        // string to misc_cluster_list.
        NativeApi.getApiFacade().GetMiscService().GetCloudCluster(transId, 30000);
    }

    @Override
    public void updateSessionName(String transId, long uid, String content) throws RemoteException {
        // Forwards uid and content to ApplySeniorExecutiveWhiteList. The
        // OnApplySeniorExecutiveWhiteList handler posts to close_friend_apply with the long value
        // it receives.
        NativeApi.getApiFacade().GetMiscService().ApplySeniorExecutiveWhiteList(transId, uid, content, 30000);
    }

    @Override
    public boolean checkPermission(int convType, long targetId) throws RemoteException {
        // convType is an ordinal into EConvType.values(). A value outside 0 to length minus 1
        // throws ArrayIndexOutOfBoundsException before any native call.
        return NativeApi.getApiFacade().GetMiscService().HasLocalStickMsg(EConvType.values()[convType], targetId);
    }

    @Override
    public void markMessagesRead(String transId, long[] uids) {
        // Boxes each uid into an ArrayList for the native call. Example: {5, 8} becomes [5, 8].
        ArrayList<Long> readList = new ArrayList<>();
        for (long uid : uids) {
            readList.add(uid);
        }
        // The uids fill the first list argument and a fresh empty list fills the second, so this
        // call supplies entries only through the first list.
        NativeApi.getApiFacade().GetMiscService().UpdateMySeniorExecutiveInfo(transId, readList, new ArrayList<>(), 30000);
    }

    @Override
    public void pinMessage(String transId, long targetId) throws RemoteException {
        // Passes targetId to SetSeniorExecutiveWhiteList. The OnSetSeniorExecutiveWhiteList
        // handler posts success, transId and errCode to close_friend_set_status.
        NativeApi.getApiFacade().GetMiscService().SetSeniorExecutiveWhiteList(transId, targetId, 30000);
    }

    @Override
    public void removeSession(String transId) throws RemoteException {
        // Requests GetSeniorExecutiveSetting. The OnGetSeniorExecutiveSetting handler posts the
        // long setting to senior_executor_setting.
        NativeApi.getApiFacade().GetMiscService().GetSeniorExecutiveSetting(transId, 30000);
    }

    @Override
    public void setSessionFlag(String transId, long flag) throws RemoteException {
        // Sends flag through UpdateSeniorExecutiveSetting. The OnUpdateSeniorExecutiveSetting
        // handler reports on senior_executor_setting_update_status.
        NativeApi.getApiFacade().GetMiscService().UpdateSeniorExecutiveSetting(transId, flag, 30000);
    }

    @Override
    public long GetLocalUserCorpId(long userId) throws RemoteException {
        return NativeApi.getApiFacade().GetMiscService().GetLocalUserCorpId(userId);
    }

    @Override
    public int GetLocalUserCloudId(long userId) throws RemoteException {
        return NativeApi.getApiFacade().GetMiscService().GetLocalUserCloudId(userId);
    }

    @Override
    public int[] GetLocalPeerCloudIds(long uid) throws RemoteException {
        int result[];
        ArrayList<Integer> datas = NativeApi.getApiFacade().GetMiscService()
                .GetLocalPeerCloudIds(uid);
        // Unboxes the native Integer list into a primitive array of the same size, and a null list
        // becomes a zero-length array, so the result is never null. Example: [4, 9] gives {4, 9}.
        if (datas != null) {
            result = new int[datas.size()];
            for (int i = 0; i < datas.size(); i++) {
                result[i] = datas.get(i);
            }
        } else {
            result = new int[0];
        }
        return result;
    }

    @Override
    public KKSeniorExecutiveInfo GetLocalSeniorExecutiveInfo(long uid) {
        // Synchronous counterpart of the OnGetSeniorExecutiveInfo conversion: the boolean flag
        // becomes 1 or 0, the auth setting is copied, and whitelist items are reduced to their
        // uids.
        SeniorExecutiveInfo senior_executiveInfo = NativeApi.getApiFacade()
                .GetMiscService().GetLocalSeniorExecutiveInfo(uid);
        KKSeniorExecutiveInfo info = new KKSeniorExecutiveInfo();
        info.setUid(senior_executiveInfo.getUid());
        info.setSenior_executive(senior_executiveInfo.getSeniorExecutive() ? 1 : 0);
        info.setmAuthSetting(senior_executiveInfo.getAuthSetting());
        List<Long> longs = new ArrayList<>();
        List<SeniorExecutiveWhiteListItem> whiteList = senior_executiveInfo.getWhiteList();
        // A null whitelist leaves longs empty, so the returned info always carries a list.
        if (whiteList != null) {
            for (SeniorExecutiveWhiteListItem value : whiteList) {
                longs.add(value.getUid());
            }
        }
        info.setWhite_list(longs);
        return info;
    }

    @Override
    public long getLastUpdateTime() throws RemoteException {
        // Returns the native GetLocalSeniorExecutiveSetting value as a long.
        return NativeApi.getApiFacade().GetMiscService().GetLocalSeniorExecutiveSetting();
    }

    @Override
    public List<KKStickMsgInfo> getStickMsgs(int convType, long targetId) throws RemoteException {
        // Uses the same ordinal lookup as checkPermission, so convType must lie within
        // EConvType.values().
        ArrayList<StickMsgInfo> stickMsgInfos = NativeApi.getApiFacade().GetMiscService().GetLocalStickMsg(EConvType.values()[convType], targetId);
        List<KKStickMsgInfo> kkStickMsgInfos = new ArrayList<>();
        for (StickMsgInfo split : stickMsgInfos) {
            long msgId = split.getMsgId();
            String msgJson = split.getMsgJson();
            // Only id and JSON are carried over. Unlike postStickMsgResult, these entries get no
            // operator, conversation id or origin tag.
            kkStickMsgInfos.add(new KKStickMsgInfo(msgId, msgJson));
        }
        return kkStickMsgInfos;
    }

    @Override
    public void createGroup(String transId, String url, List<String> ids, String body, int reqid) throws RemoteException {
        // Copies ids into an ArrayList passed as the headers argument of HttpRequest. The
        // OnHttpRequest handler logs responses and posts them to misc_http_result.
        ArrayList<String> headers = new ArrayList<>();
        for (String id : ids) {
            headers.add(id);
        }
        NativeApi.getApiFacade().GetMiscService().HttpRequest(transId, url, headers, body, reqid);
    }

    @Override
    public void forwardMessages(String transId, int convType, long targetId, long[] msgIds) throws RemoteException {
        // msgIds are converted by CollectionUtils.toLongList and copied into a new ArrayList for
        // StickMsg. The OnStickMsg handler posts its results to stick_msg_notice with allRead set
        // to true.
        NativeApi.getApiFacade().GetMiscService().StickMsg(transId, EConvType.values()[convType], targetId, new ArrayList<>(CollectionUtils.toLongList(msgIds)), 30000);
    }

    @Override
    public void deleteMessages(String transId, int convType, long targetId, long[] msgIds) throws RemoteException {
        // Mirrors forwardMessages through CancelStickMsg. The OnCancelStickMsg handler posts to
        // cancle_stick_msg_notice tagged USER_REMOVE_MSG_STICK.
        NativeApi.getApiFacade().GetMiscService().CancelStickMsg(transId, EConvType.values()[convType], targetId, new ArrayList<>(CollectionUtils.toLongList(msgIds)), 30000);
    }

    @Override
    public void retractMessage(String transId, int convType, long targetId) throws RemoteException {
        // Requests GetStickMsg for one conversation. OnGetStickMsg posts the result to
        // net_stick_msg_notice through postStickMsgResult.
        NativeApi.getApiFacade().GetMiscService().GetStickMsg(transId, EConvType.values()[convType], targetId, 30000);
    }

    @Override
    public void flushCache() {
        // Calls the native DeleteCacheFile; nothing is returned or posted here.
        NativeApi.getApiFacade().GetMiscService().DeleteCacheFile();
    }

    @Override
    public int getSrvTime() throws RemoteException {
        // Returns the native server time as an int.
        return NativeApi.getApiFacade().GetMiscService().GetSrvTime();
    }

    @Override
    public void deleteMessage(String transId, long appId) throws RemoteException {
        // Sends appId to CancelSeniorExecutiveWhiteList. The OnCancelSeniorExecutiveWhiteList
        // handler posts success and transId to close_friend_cancel_status.
        NativeApi.getApiFacade().GetMiscService().CancelSeniorExecutiveWhiteList(transId, appId, 30000);
    }

    @Override
    public void updateMessage(String transId, long appId, long srvMsgId, String noticeId) throws RemoteException {
        // Passes the notice coordinates to SetNoticeReaded. The OnSetNoticeReaded handler turns
        // the answer into a system-conversation update posted on chat_msg.
        NativeApi.getApiFacade().GetMiscService().SetNoticeReaded(transId, appId, srvMsgId, noticeId);
    }

    @Override
    public String IsCloudGroup(long groupId) throws RemoteException {
        return NativeApi.getApiFacade().GetMiscService().IsCloudGroup(groupId);
    }

    @Override
    public void closeSession(String transId) throws RemoteException {
        // Requests GetMainTabList. The OnGetMainTabList handler posts the list string to
        // get_main_tab_list.
        NativeApi.getApiFacade().GetMiscService().GetMainTabList(transId, 30000);
    }

    @Override
    public void submitReport(String transId, KKReportInfo reportInfo) {
        // Sender details come from the current user of the RemoteUserService component and are
        // written into reportInfo before anything else.
        ReportHelper.fillSenderInfo(reportInfo, KKService.getInstance().getComponent(RemoteUserService.class).getCurrentUserDetail());
        // clearExpose runs before toJson, so both the serialized report and the object later
        // posted on the bus reflect the cleared state.
        reportInfo.clearExpose();
        NativeApi.getApiFacade().GetMiscService().ReportSensitive(transId, reportInfo.toJson());
        // The bus post follows the native hand-off directly, so subscribers hear of the report
        // once it is passed to the native layer, without waiting for any reply.
        MPBus.get().post("misc_report_sensitive", reportInfo);
    }

    @Override
    public ArrayList<String> acTreeCheck(String transId) {
        // When the remote sensitive switch is off, the native check is skipped and a one-element
        // list holding the transId itself is returned. Example: transId "t1" gives ["t1"].
        if (!RemoteSwitchConfigUtil.isSensitiveOpen()) {
            ArrayList<String> list = new ArrayList<>();
            list.add(transId);
            return list;
        }
        // Otherwise the native AcTreeCheck result is returned as is.
        return NativeApi.getApiFacade().GetMiscService().AcTreeCheck(transId);
    }

    @Override
    public void bindSession(String transId, long uid) {
        // Requests GetSeniorExecutiveInfo for uid. The OnGetSeniorExecutiveInfo handler posts the
        // converted info to get_senior_executive_info.
        NativeApi.getApiFacade().GetMiscService().GetSeniorExecutiveInfo(transId, uid, 30000);
    }

    public final void registerMiscCallBack() {
        // One anonymous callback handles every native misc event. Each handler builds a fresh
        // result object and posts it on MPBus, so handlers share no state with each other or with
        // the service.
        NativeApi.getApiFacade().SetMiscCallBack(new IMiscCallBack() {
            @Override
            public void OnApplySeniorExecutiveWhiteList(String s, boolean b, int i, long l) {
                // Carries success, error code and the long value from the native layer to
                // close_friend_apply.
                KKResult result = new KKResult();
                result.setbSuccess(b);
                result.setTransId(s);
                result.setErrCode(i);
                result.setLongTypeData(l);
                MPBus.get().post("close_friend_apply", result);
            }

            @Override
            public void OnCancelSeniorExecutiveWhiteList(String s, boolean b, int i, long l) {
                // Only success and transId are placed in the result; the error code and the long
                // argument are not.
                KKResult result = new KKResult();
                result.setbSuccess(b);
                result.setTransId(s);
                MPBus.get().post("close_friend_cancel_status", result);
            }

            @Override
            public void OnCancelSeniorExecutiveWhiteListNotice(long l) {
                // Pushed cancel notice. success false marks a removal on
                // close_friend_change_notice, the topic OnSetSeniorExecutiveWhiteListNotice also
                // uses with success true.
                KKResult result = new KKResult();
                result.setLongTypeData(l);
                result.setbSuccess(false);
                MPBus.get().post("close_friend_change_notice", result);
            }

            @Override
            public void OnCancelStickMsg(String transId, boolean bSuccess, int errCode, EConvType convType, long targetId, ArrayList<Long> datas) {
                // Reply to a user-initiated unpin. The removed message ids and target id go to
                // cancle_stick_msg_notice tagged USER_REMOVE_MSG_STICK.
                KKListResult result = new KKListResult();
                result.setTransId(transId);
                result.setbSuccess(bSuccess);
                result.setErrCode(errCode);
                result.setFrom(KKStickMsgInfo.USER_REMOVE_MSG_STICK);
                result.setDatas(datas);
                result.setlTargetId(targetId);
                MPBus.get().post("cancle_stick_msg_notice", result);
            }

            @Override
            public void OnCancelStickMsgNotice(EConvType convType, long targetId, ArrayList<Long> datas) {
                // Pushed unpin that shares its topic with OnCancelStickMsg but has no transId, is
                // always marked successful, and uses the NOTICE_REMOVE_MSG_STICK tag, which is how
                // subscribers tell the two apart.
                KKListResult result = new KKListResult();
                result.setbSuccess(true);
                result.setDatas(datas);
                result.setFrom(KKStickMsgInfo.NOTICE_REMOVE_MSG_STICK);
                result.setlTargetId(targetId);
                MPBus.get().post("cancle_stick_msg_notice", result);
            }

            @Override
            public void OnConnectedCloudIdChanged() {
                Logger.debugRaw("OnConnectedCloudIdChanged: ");
                KKResult result = new KKResult();
                result.setbSuccess(true);
                // No request triggered this change, so a new transId from TransIdGenerator gives
                // the event its own id.
                result.setTransId(TransIdGenerator.newTransId());
                MPBus.get().post("misc_cloud_change", result);
            }

            @Override
            public void OnCorpListChanged() {
                // Same pattern as OnConnectedCloudIdChanged, with a fresh transId, posted on
                // misc_cluster_change.
                KKResult result = new KKResult();
                result.setbSuccess(true);
                result.setTransId(TransIdGenerator.newTransId());
                MPBus.get().post("misc_cluster_change", result);
            }

            @Override
            public void OnGetCloudCluster(String transId, boolean success,CloudCluster cloudCluster) {
                // Logs transId, success and the cluster cfg, then posts the cfg string as the
                // result's JSON to misc_cluster_list.
                Logger.debugRaw("OnGetCloudCluster: " + "transId " + transId + " success " + success + " json " + cloudCluster.getCfg());
                KKResult result = new KKResult();
                result.setbSuccess(success);
                result.setTransId(transId);
                result.setJsonString(cloudCluster.getCfg());
                MPBus.get().post("misc_cluster_list", result);
            }

            @Override
            public void OnGetCloudConnectionList(String transId,
                                                 boolean isSuccess, int errCode, String errMsg,
                                                 ArrayList<CloudConnection> arrCloudConnection) {
                KKListResult result = new KKListResult();
                result.setTransId(transId);
                result.setbSuccess(isSuccess);
                result.setErrCode(errCode);
                ArrayList<KKCloudConnection> list = new ArrayList<>();
                // A null connection array is posted as an empty list; errMsg is attached after the
                // list.
                if (arrCloudConnection != null) {
                    for (CloudConnection data : arrCloudConnection) {
                        list.add(new KKCloudConnection(data));
                    }
                }
                result.setDatas(list);
                result.setErrMsg(errMsg);
                MPBus.get().post("cross_cloud_connection_list", result);
            }

            @Override
            public void OnGetCloudConnectionUserList(String transId,
                                                     boolean bError, int errCode, String errMsg,
                                                     ArrayList<ShareUserBaseInfo> sharedUserList,
                                                     ArrayList<ShareUserBaseInfo> peerUserList) {
                KKResult result = new KKResult();
                result.setTransId(transId);
                result.setbSuccess(bError);
                result.setErrCode(errCode);
                result.setErrMsg(errMsg);
                KKCrossCloudConnUser kt = new KKCrossCloudConnUser();
                // Each side is converted only when present, so a null list leaves that side of the
                // holder unset.
                if (sharedUserList != null) {
                    ArrayList<KKShareUserBaseInfo> list1 = new ArrayList<>();
                    for (ShareUserBaseInfo data : sharedUserList) {
                        list1.add(new KKShareUserBaseInfo(data));
                    }
                    kt.setMySharedUsers(list1);
                }
                if (peerUserList != null) {
                    ArrayList<KKShareUserBaseInfo> list1 = new ArrayList<>();
                    for (ShareUserBaseInfo data : peerUserList) {
                        list1.add(new KKShareUserBaseInfo(data));
                    }
                    kt.setPeerSharedUsers(list1);
                }
                result.setData(kt);
                MPBus.get().post("cross_cloud_connection_user_list", result);
            }

            @Override
            public void OnGetMainTabList(String transId, boolean bResult, int errCode, String list) {
                KKResult result = new KKResult();
                result.setbSuccess(bResult);
                result.setErrCode(errCode);
                // The main tab list string is passed through untouched as the result's JSON.
                result.setJsonString(list);
                result.setTransId(transId);
                MPBus.get().post("get_main_tab_list", result);
            }

            @Override
            public void OnGetSeniorExecutiveInfo(String transId, boolean b, SeniorExecutiveInfo senior_executiveInfo) {
                KKResult result = new KKResult();
                result.setbSuccess(b);
                result.setTransId(transId);
                // Same field conversion as GetLocalSeniorExecutiveInfo, with the info attached as
                // result data.
                KKSeniorExecutiveInfo info = new KKSeniorExecutiveInfo();
                info.setUid(senior_executiveInfo.getUid());
                info.setSenior_executive(senior_executiveInfo.getSeniorExecutive() ? 1 : 0);
                info.setmAuthSetting(senior_executiveInfo.getAuthSetting());
                List<SeniorExecutiveWhiteListItem> list = senior_executiveInfo.getWhiteList();
                List<Long> longs = new ArrayList<>();
                if (list != null) {
                    for (SeniorExecutiveWhiteListItem value : list) {
                        longs.add(value.getUid());
                    }
                }
                info.setWhite_list(longs);
                result.setData(info);
                MPBus.get().post("get_senior_executive_info", result);
            }

            @Override
            public void OnGetSeniorExecutiveSetting(String s, boolean b, long l) {
                KKResult result = new KKResult();
                result.setbSuccess(b);
                result.setTransId(s);
                // The long setting value reaches subscribers of senior_executor_setting through
                // setLongTypeData.
                result.setLongTypeData(l);
                MPBus.get().post("senior_executor_setting", result);
            }

            @Override
            public void OnGetStickMsg(String transId, boolean bSuccess, int errCode, EConvType convType, long targetId, ArrayList<StickMsgInfo> datas, boolean allRead) {
                // Fetched pins are tagged NET_MSG_STICK, which routes them to net_stick_msg_notice
                // and keeps the allRead value from the native layer.
                postStickMsgResult(transId, bSuccess, errCode, convType, targetId, datas, allRead, KKStickMsgInfo.NET_MSG_STICK);
            }

            @Override
            public void OnHttpRequest(String transId, boolean bSuccess,
                                      String response) {
                // Logs the full response text at debug level before posting it.
                Logger.debugRaw("OnHttpRequest: " + "transId " + transId
                        + " success " + bSuccess + " response " + response);
                KKResult result = new KKResult();
                result.setbSuccess(bSuccess);
                result.setTransId(transId);
                result.setJsonString(response);
                MPBus.get().post("misc_http_result", result);
            }

            @Override
            public void OnUpdateSeniorExecutiveSetting(String transId, boolean b, int errCode) {
                // The error code is not placed in the result; subscribers get success and transId.
                KKResult result = new KKResult();
                result.setbSuccess(b);
                result.setTransId(transId);
                MPBus.get().post("senior_executor_setting_update_status", result);
            }

            @Override
            public void OnSetSeniorExecutiveWhiteList(String transId, boolean success, int errCode, long appId) {
                // Carries success, transId and errCode to close_friend_set_status.
                KKResult result = new KKResult();
                result.setbSuccess(success);
                result.setTransId(transId);
                result.setErrCode(errCode);
                MPBus.get().post("close_friend_set_status", result);
            }

            @Override
            public void OnSeniorExecutiveAgreeApplyNotice(long uid) {
                // Pushed notice with no transId; the uid travels as the long data on
                // apply_senior_executor_agree.
                KKResult result = new KKResult();
                result.setbSuccess(true);
                result.setLongTypeData(uid);
                MPBus.get().post("apply_senior_executor_agree", result);
            }

            @Override
            public void OnSeniorExecutiveSendMsgFailNotice(long fromUid) {
                // Pushed with success true; the sender uid travels as the long data on
                // message_send_senior_executor_fail.
                KKResult result = new KKResult();
                result.setbSuccess(true);
                result.setLongTypeData(fromUid);
                MPBus.get().post("message_send_senior_executor_fail", result);
            }

            @Override
            public void OnSetNoticeReaded(String transId, boolean bResult, long appId, long srvMsgId, String noticeId) {
                Logger.debugRaw("OnSetNoticeReaded: " + "transId " + transId
                        + " success " + bResult + " appId " + appId + " srvMsgId " + srvMsgId + " noticeId " + noticeId);
                // The notice-read outcome is carried as message extension data rather than in a
                // KKResult, so it reaches subscribers through the chat_msg topic.
                KKMsgActionExtData extData = new KKMsgActionExtData();
                extData.setNoticeReaded(bResult);
                // The message is addressed to the system conversation of appId and identified by
                // srvMsgId, so subscribers can find the message the flag applies to.
                IMMessage message = IMMessage.builder()
                        .setConvType(EConvType.ECONV_TYPE_SYSTEM)
                        .setTargetId(appId)
                        .setMsgExtData(extData)
                        .setSrvMsgId(srvMsgId)
                        .build();
                // The holder carries this one message and repeats its target and system
                // conversation type.
                KKMessageHolder kkMessageHolder = KKMessageHolder.obtain();
                kkMessageHolder.addMessage(message);
                kkMessageHolder.setTargetId(appId);
                kkMessageHolder.setConvType(EConvType.ECONV_TYPE_SYSTEM);
                kkMessageHolder.setMask(1);
                MPBus.get().post("chat_msg", kkMessageHolder);
            }

            @Override
            public void OnSetSeniorExecutiveWhiteListNotice(long uid) {
                // Pushed add notice. success true tells it apart from
                // OnCancelSeniorExecutiveWhiteListNotice on the shared close_friend_change_notice
                // topic.
                KKResult result = new KKResult();
                result.setLongTypeData(uid);
                result.setbSuccess(true);
                MPBus.get().post("close_friend_change_notice", result);
            }

            @Override
            public void OnStickMsg(String transId, boolean bSuccess, int errCode, EConvType convType, long targetId, ArrayList<StickMsgInfo> datas) {
                // Replies to a user pin report allRead as true and are tagged USER_MSG_STICK, so
                // they go to stick_msg_notice.
                postStickMsgResult(transId, bSuccess, errCode, convType, targetId, datas, true, KKStickMsgInfo.USER_MSG_STICK);
            }

            @Override
            public void OnStickMsgNotice(EConvType convType, long targetId, ArrayList<StickMsgInfo> datas) {
                // Builds entries like postStickMsgResult does, but tags them NOTICE_MSG_STICK and
                // posts with no transId or error code, success true and allRead true.
                KKResult result = new KKResult();
                ArrayList<KKStickMsgInfo> kkStickMsgInfos = new ArrayList<>();
                for (StickMsgInfo stickMsgInfo : datas) {
                    KKStickMsgInfo info = new KKStickMsgInfo();
                    info.setmMsgId(stickMsgInfo.getMsgId());
                    info.setmMsgJson(stickMsgInfo.getMsgJson());
                    info.setConversationId(targetId);
                    info.setFrom(KKStickMsgInfo.NOTICE_MSG_STICK);
                    info.setmOperatorId(stickMsgInfo.getOperatorId());
                    kkStickMsgInfos.add(info);
                }
                result.setbSuccess(true);
                KKGroupStickMsgInfo kkGroupStickMsgInfo = new KKGroupStickMsgInfo(kkStickMsgInfos, true);
                result.setData(kkGroupStickMsgInfo);
                MPBus.get().post("stick_msg_notice", result);
            }

            @Override
            public void OnUpdateMySeniorExecutiveInfo(String transId, boolean b, SeniorExecutiveInfo senior_executiveInfo) {
                // Only success and transId are posted; the info object from the native layer is
                // not placed in the result.
                KKResult result = new KKResult();
                result.setbSuccess(b);
                result.setTransId(transId);
                MPBus.get().post("update_my_senior_executive_info", result);
            }

            @Override
            public void OnUpdateSeniorExecutiveSettingNotice(long l) {
                // A pushed setting change reuses senior_executor_setting, the topic of
                // OnGetSeniorExecutiveSetting, with the new value as long data and no transId.
                KKResult result = new KKResult();
                result.setbSuccess(true);
                result.setLongTypeData(l);
                MPBus.get().post("senior_executor_setting", result);
            }

            @Override
            public void OnAddCommonApp(String s, boolean b, int i, String s1) {
            }

            @Override
            public void OnAppListChangeNotice() {
            }

            @Override
            public void OnDeleteCommonApp(String s, boolean b, int i, String s1) {
            }

            @Override
            public void OnGetAppList(String s, boolean b, int i, String s1, String s2) {
            }

            @Override
            public void OnGetPreviewToken(String s, boolean b, int i, String s1, String s2) {
            }

            @Override
            public void OnGetSsoUrl(String s, boolean b, String s1) {
            }

            @Override
            public void OnSetCommonApp(String s, boolean b, int i, String s1) {
            }
        });
    }
}
