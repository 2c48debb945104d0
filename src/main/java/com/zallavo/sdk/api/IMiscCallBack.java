/*
 * Declares the receiving side of the SDK's misc module: a set of abstract handlers that an
 * application subclass implements. Most handlers take a request id first, followed by a success
 * flag, and usually an error code or message and a result payload. Each of these shares its name,
 * with an On prefix, with a void method of IMiscService that takes a request id. Handlers whose
 * names end in Notice, plus the argument-free change handlers, take no request id at all.
 */
package com.zallavo.sdk.api;

import java.util.ArrayList;

/**
 * Every member is abstract, so a concrete subclass must implement all of them, including ones it
 * ignores, before it can be instantiated.
 */
public abstract class IMiscCallBack {
    public abstract void OnHttpRequest(String request_id, boolean success, String data);

    public abstract void OnGetPreviewToken(String request_id, boolean success, int error_code, String preview_token, String error_text);

    public abstract void OnCorpListChanged();

    public abstract void OnConnectedCloudIdChanged();

    public abstract void OnGetMainTabList(String request_id, boolean success, int error_code, String message);

    public abstract void OnAddCommonApp(String request_id, boolean success, int error_code, String message);

    public abstract void OnDeleteCommonApp(String request_id, boolean success, int error_code, String message);

    public abstract void OnGetCloudCluster(String request_id, boolean success, CloudCluster cloudCluster);

    public abstract void OnSetCommonApp(String request_id, boolean success, int error_code, String message);

    /**
     * The corp id, notice id and extra data mirror the arguments of IMiscService.SetNoticeReaded,
     * so one handler can tell several outstanding calls apart by their values as well as by
     * request id.
     */
    public abstract void OnSetNoticeReaded(String request_id, boolean success, long corp_id, long notice_id, String extra_data);

    /**
     * Two separate lists of the same element type arrive together, and their order in the argument
     * list is the only thing that distinguishes them here.
     */
    public abstract void OnGetCloudConnectionUserList(String request_id, boolean success, int error_code, String message, ArrayList<ShareUserBaseInfo> peerBaseinfos1, ArrayList<ShareUserBaseInfo> peerBaseinfos2);

    public abstract void OnGetCloudConnectionList(String request_id, boolean success, int error_code, String message, ArrayList<CloudConnection> connections);

    public abstract void OnAppListChangeNotice();

    public abstract void OnGetSsoUrl(String request_id, boolean success, String ssoUrl);

    public abstract void OnCancelStickMsg(String requestId, boolean success, int errorCode, EConvType convType, long convId, ArrayList<Long> msgIds);

    /**
     * Carries the same conversation type, conversation id and message id list as OnCancelStickMsg,
     * but without a request id, success flag or error code.
     */
    public abstract void OnCancelStickMsgNotice(EConvType convType, long convId, ArrayList<Long> msgIds);

    /**
     * Only this handler carries a hasMore flag, even though IMiscService.GetStickMsg takes no
     * paging argument.
     */
    public abstract void OnGetStickMsg(String requestId, boolean success, int errorCode, EConvType convType, long convId, ArrayList<StickMsgInfo> stickMsgInfos, boolean hasMore);

    public abstract void OnStickMsg(String requestId, boolean success, int errorCode, EConvType convType, long convId, ArrayList<StickMsgInfo> stickMsgInfos);

    public abstract void OnStickMsgNotice(EConvType convType, long convId, ArrayList<StickMsgInfo> stickMsgInfos);

    public abstract void OnGetSeniorExecutiveInfo(String requestId, boolean success, SeniorExecutiveInfo seniorExecutiveInfo);

    /**
     * The setting arrives as a long, the same type that UpdateSeniorExecutiveSetting accepts and
     * GetLocalSeniorExecutiveSetting returns.
     */
    public abstract void OnGetSeniorExecutiveSetting(String requestId, boolean success, long settingInt);

    public abstract void OnUpdateMySeniorExecutiveInfo(String requestId, boolean success, SeniorExecutiveInfo seniorExecutiveInfo);

    public abstract void OnUpdateSeniorExecutiveSetting(String requestId, boolean success, int errorCode);

    public abstract void OnUpdateSeniorExecutiveSettingNotice(long settingInt);

    public abstract void OnApplySeniorExecutiveWhiteList(String requestId, boolean success, int errorCode, long applyId);

    public abstract void OnSeniorExecutiveAgreeApplyNotice(long applyId);

    public abstract void OnSeniorExecutiveSendMsgFailNotice(long msgTargetId);

    public abstract void OnCancelSeniorExecutiveWhiteList(String requestId, boolean success, int errorCode, long deleteId);

    public abstract void OnCancelSeniorExecutiveWhiteListNotice(long deleteId);

    public abstract void OnSetSeniorExecutiveWhiteList(String requestId, boolean success, int errorCode, long applyId);

    public abstract void OnSetSeniorExecutiveWhiteListNotice(long applyId);

    public abstract void OnGetAppList(String requestId, boolean success, int errorCode, String errorMsg, String jsonAppInfos);

}
