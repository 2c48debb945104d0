/*
 * Declares the callback contract for messaging: an abstract class whose seventeen methods are all
 * abstract and return void, so an implementation must override every one and can hand nothing back
 * through them. Ten of them carry both a request id string and an error code next to the
 * conversation type and ids, the same shape as the request methods of IMsgService.
 * OnMsgStatusChange, OnMsgsModified and the three transparent-message methods carry neither.
 */
package com.zallavo.sdk.api;

import java.util.ArrayList;

public abstract class IMsgCallBack {

    /**
     * 请求类回调
     */
    public abstract void OnSendMsg(EConvType convType, long convId, long seqNum, long errcode, long msgId, int srvSeq, int filterReason, int ntrKey);

    public abstract void OnGetMsg(String strReq, boolean isLocal, int errCode, String machineId, EConvType convType, long superId, ArrayList<KookMsgDbDto> list);

    public abstract void OnLoadMsgs(String strReq, EConvType convType, long targetId, long msgId, int nWant, EMsgLoadDirection direction, boolean complete, int errCode, ArrayList<KookMsgDbDto> list, boolean reverse, int contentType);

    public abstract void OnLoadMsgsWithAtt(String strReq, EConvType convType, long superId, long targetId, long msgId, int nWant, int contentType, EMsgLoadDirection direction, boolean complete, int errCode, ArrayList<KookMsgDbDto> list, boolean reverse, int atCount);
    /**
     * dbMsgCount is a short, so it only spans -32768 to 32767; a count held in an int above that
     * wraps when cast, for example 40000 becomes -25536.
     */
    public abstract void OnSyncMsgs(String reqId, EConvType convType, long targetId, short dbMsgCount, ArrayList<KookMsgDbDto> list, int errCode);

    /**
     * 消息通知
     */
    public abstract void OnForwordMsg(String reqId, EConvType convType, long targetId, long msgId, int errCode, EConvType newConvType, KookMsgDbDto dto, int ntrKey);
    public abstract void OnRecallMsg(String reqId, EConvType convType, long targetId, long msgId, int errCode);

    public abstract void OnGetMsgStatus(String reqId, EConvType convType, long targetId, EGetStatusType getType, ArrayList<MsgReadStatus> devReads, ArrayList<MsgReadNum> convReads, int errCode);

    public abstract void OnSetMsgStatus(String reqId, EConvType convType, long targetId, ArrayList<MsgReadInfo> infos, int errCode);

    public abstract void OnMsgStatusChange(EConvType convType, long targetId, ArrayList<MsgReadNum> infos);

    public abstract void OnMsgsModified(ArrayList<KookMsgDbDto> mods, boolean fromSyncd);

    public abstract void OnGetRecentMsg(String reqId, EConvType type, long targetId, ArrayList<KookMsgDbDto> msgs, int total);

    public abstract void OnModifyMsg(String reqId, EConvType convType, long targetId, long msgId, int errCode, KookMsgDbDto dto, boolean fromSyncd);

    /**
     * The body arrives as a plain String. OnTransparentNotice below has the same first two
     * parameters but no isOffline flag. OnTransparentMsgs receives several entries at once as
     * TransparentMsg objects that share one flag.
     */
    public abstract void OnTransparentMsg(int pushType, String jsonBody, boolean isOffline);

    public abstract void OnTransparentNotice(int pushType, String jsonBody);

    public abstract void OnTransparentMsgs(ArrayList<TransparentMsg> msgs, boolean isOffline);

    public abstract void OnMsgAttachmentDownload(String reqeustId, EConvType convType, long targetId, long msgId, String servUrl, int index, int total, String localFn, int errCode);

}
