package app.cloud.service;

import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.function.model.FunctionInfo;
import com.zallavo.sdk.wrapper.misc.model.KKCloudConnection;
import com.zallavo.sdk.wrapper.misc.model.KKCluster;
import com.zallavo.sdk.wrapper.misc.model.KKCrossCloudConnUser;
import com.zallavo.sdk.wrapper.misc.model.KKReportEventInfo;
import com.zallavo.sdk.wrapper.misc.model.KKReportInfo;
import com.zallavo.sdk.wrapper.misc.model.KKSeniorExecutiveInfo;
import com.zallavo.sdk.wrapper.misc.model.KKShareUserBaseInfo;
import com.zallavo.sdk.wrapper.misc.model.KKStickMsgInfo;
import com.zallavo.sdk.wrapper.misc.model.NoticeReadStatus;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

/**
 * 圈子
 */

public interface CloudService {
    //圈子连接列表
    Observable<List<KKCloudConnection>> GetCloudConnectionList();

    //本地圈子连接列表
    Observable<List<KKCloudConnection>> GetLocalCloudConnectionList();

    //圈子连接用户列表
    Observable<KKCrossCloudConnUser> GetCloudConnectionUserList(int cid);

    // 圈子连接本地用户列表
    Observable<List<KKShareUserBaseInfo>> GetLocalCloudConnectionLocalUserList(int cid);

    // 圈子连接对端用户列表
    Observable<List<KKShareUserBaseInfo>> GetLocalCloudConnectionPeerUserList(int cid);

    /**
     * 是否加入云圈
     */
    Observable<Boolean> checkInCloud();

    /**
     * Returns synchronously, unlike the cluster getters below that hand back Observable streams.
     */
    KKCluster getCacheCluster();

    String getAddrConf();


    /**
     * 是否拥有云圈
     *
     * @return true:拥有云圈   false:没有云圈
     */
    boolean isInCluster();

    /**
     * 获取本地已加入的云圈
     */
    Observable<KKCluster> getLocalClusterList();

    /**
     * 获取服务器已加入的云圈
     */
    Observable<KKCluster> getServiceClusterList();

    /**
     * 获取云圈变化
     */
    Observable<KKCluster> getClusterChangeObservable();

    /**
     * 获取所有云圈列表
     */
    Observable<KKCluster> getClusterList();


    /**
     * 上报sensitive
     *
     * @param info
     */
    void reportSensitive(KKReportInfo info);

    /**
     * 获取sensitive上报的观察者
     */
    Observable<KKReportInfo> reportSensitiveObservable();

    /**
     * 上报数据
     * @param content
     */
    void reportData(String content);

    void reportDataInfo(KKReportEventInfo info);

    String IsCloudGroup(long gid);

    String GetLocalCloudGroupErrCode(long gid);

    String GetLocalCloudUserErrCode(long uid);

    void setCorpReadStatus(long maxValue);

    Observable<NoticeReadStatus> setNoticeReaded(long mCorpId, long mUId, String mNoticeId);

    /**
     * Both arguments are Strings, so order matters: the public key comes first, the plain text
     * second.
     */
    String RsaEncrypt(String ITS_SERVER_RSA_PUBLIC_KEY, String plainText);

    void setAddNewCloudRead();

    long bannedToPostTime();

    Observable<String> preprocessUrl(String url);

    Observable<List<String>> acTreeCheck(String uuid);

    Observable<Boolean> applyCloseFriend(long uid, String content);

    /**
     * These three return a KKResult, while cancelSeniorExecutiveWhiteList below returns only a
     * Boolean.
     */
    Observable<KKResult> GetSeniorExecutiveInfo(final long uid);

    Observable<KKResult> UpdateMySeniorExecutiveInfo(final List<Long> wList);

    Observable<KKResult> setSeniorExecutiveWhiteList(final long uid);

    Observable<Boolean>  cancelSeniorExecutiveWhiteList(final long uid);

    int GetLocalUserCloudId(long uid);

    long GetLocalUserCorpId(long uid);

    List<Integer> GetLocalPeerCloudIds(long mCorpId);

    Observable<String> getMainTabList();

    int getSrvTime();

    /**
     * 查询圈子连接状态
     */
    Observable<Boolean> getCloudConnectStatus();

    /**
     * 圈子变化通知
     */
    Observable<Boolean> getCloudChangeNotify();

    /**
     * 云圈变化通知
     */

    Observable<Boolean> getClusterChangeNotify();
    /**
     * 获取置顶消息列表
     * @param  eConvType,iConvId
     */
    Observable<List<KKStickMsgInfo>>  GetLocalStickMsg(final EConvType eConvType, final long iConvId);

    /**
     * 会话是否有置顶消息
     * @param  eConvType,iConvId
     */

    Observable<Boolean> HasStickMsg(final EConvType eConvType, final long iConvId);

    /**
     * 更新置顶信息
     * @param  eConvType,iConvId,vMsgId
     */

    Observable<Boolean> stickMsg(final EConvType eConvType, final long iConvId ,final List<Long> vMsgId );

    /**
     * 取消置顶信息
     * @param  eConvType,iConvId,vMsgId
     */

    Observable<Boolean> CancelStickMsg(final EConvType eConvType, final long iConvId ,final List<Long> vMsgId );

    /**
     * 获取置顶信息
     * @param  eConvType,iConvId
     */
    Observable<Boolean> GetStickMsg(final EConvType eConvType, final long iConvId);

    /**
     * 获取高管设置
     */
    Observable<Long> getSeniorExecutiveSetting();

    /**
     * 更新高管设置
     * @param  setting
     */

    Observable<Boolean> updateSeniorExecutiveSetting(long setting);

    /**
     * Takes a single url plus a urlList, an optional post body, headers and an int type, and
     * returns the response text as a stream.
     */
    Observable<String> httpRequest(String url, List<String> urlList, String post, HashMap<String, String> headers, int type);

    KKSeniorExecutiveInfo GetLocalSeniorExecutiveInfo(long uid);

    /**
     * 监听输入状态提醒
     */
    Observable<FunctionInfo> observableTypingStatus();

    /**
     * Synchronous read of the setting, where getSeniorExecutiveSetting returns it as a stream.
     * Both carry the setting as a long.
     */
    long getLocalSeniorExecutiveSetting();

    /**
     * Returns an int, while GetLocalUserCorpId returns a long.
     */
    int getCloudId();
}
