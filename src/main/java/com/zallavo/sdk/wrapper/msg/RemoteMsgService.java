/*
 * Connects the native message and conversation services to the MsgAidl binder interface. Calls
 * coming in through the binder are forwarded to the IMsgService and IConvService fetched in init,
 * and the answers come back asynchronously through the two callback handlers registered there.
 * Results are wrapped in message, conversation or chat-info holders. A holder's mask tells
 * listeners which kind of change it carries, and holders are posted on named MPBus channels.
 * Conversation holders also pass through convObsever, whose subscriber keeps the ConversationCache
 * behind the unread total current. Transparent (function) messages travel on
 * functionCallBackRelay, where rxSendTransMsg matches replies to requests by transaction id.
 */
package com.zallavo.sdk.wrapper.msg;

import android.os.RemoteException;
import android.text.TextUtils;

import com.zallavo.sdk.KKService;
import com.zallavo.sdk.api.Attachment;
import com.zallavo.sdk.api.AttachmentToSend;
import com.zallavo.sdk.api.ChatInfo;
import com.zallavo.sdk.api.ConvDto;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.api.EGetStatusType;
import com.zallavo.sdk.api.EMsgContentType;
import com.zallavo.sdk.api.EMsgLoadDirection;
import com.zallavo.sdk.api.IConvCallBack;
import com.zallavo.sdk.api.IConvService;
import com.zallavo.sdk.api.IMsgCallBack;
import com.zallavo.sdk.api.IMsgService;
import com.zallavo.sdk.api.KookMsgDbDto;
import com.zallavo.sdk.api.MsgReadInfo;
import com.zallavo.sdk.api.MsgReadNum;
import com.zallavo.sdk.api.MsgReadStatus;
import com.zallavo.sdk.api.TransparentMsg;
import com.zallavo.sdk.interprocess.bradge.MPBus;
import com.zallavo.sdk.wrapper.function.FunctionInfoHolder;
import com.zallavo.sdk.wrapper.function.model.FunctionInfo;
import com.zallavo.sdk.wrapper.misc.model.KKReportInfo;
import com.zallavo.sdk.wrapper.msg.model.ExtKeyValue;
import com.zallavo.sdk.wrapper.msg.model.ForwardInfo;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKChatInfo;
import com.zallavo.sdk.wrapper.msg.model.KKConversation;
import com.zallavo.sdk.wrapper.msg.model.KKFileLocalStatuInfo;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;
import com.zallavo.sdk.wrapper.msg.model.KKMapMsgExtData;
import com.zallavo.sdk.wrapper.msg.model.KKMsgActionExtData;
import com.zallavo.sdk.wrapper.msg.model.KKMsgAudioExtData;
import com.zallavo.sdk.wrapper.msg.model.KKMsgExtData;
import com.zallavo.sdk.wrapper.msg.model.KKMsgReadInfo;
import com.zallavo.sdk.wrapper.msg.model.MsgFeedback;
import com.zallavo.sdk.wrapper.msg.model.element.KKAttachment;
import com.zallavo.sdk.wrapper.msg.model.element.KKElement;
import com.zallavo.sdk.wrapper.msg.model.element.TipsUser;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.common.JsonHelper;
import app.common.Logger;
import app.network2.CurrentUser;
import app.core2.EventHub;
import app.core2.NativeApi;
import app.cloud.service.ReportHelper;
import app.chat.session.MsgAidl;
import app.chat.session.TransMsgApi;
import app.chat.session.TransMsgManager;
import app.chat.session.ConversationCache;
import app.auth5.RemoteAuthService;
import app.cloud.service.MiscServiceImpl;
import app.user.remote.RemoteUserService;
import app.group.cache.GroupServiceImpl2;
import app.event.conv.ConvEvent;
import app.event.conv.ConvEventFactory;
import app.event.conv.SrvMsgEvent;
import com.jakewharton.rxrelay2.BehaviorRelay;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;

/**
 * Binder stub for MsgAidl. It is also the TransMsgApi bound into TransMsgManager and one of that
 * manager's listeners, so transparent messages both leave and come back through this object.
 */
public class RemoteMsgService extends MsgAidl.Stub implements TransMsgApi, TransMsgListener {

    /**
     * Page size for OnSyncConversations. A sync that reports more than this many conversations is
     * not used as delivered; the list is re-read from the database in pages of this size instead.
     */
    public static final int MAX_CUT_SIZE = 200;
    public static final String TAG = "RemoteMsgService";

    /**
     * Adds data kept beside messages loaded or synced from the native store: ext-data values
     * looked up by server id, and the attachment's local file state looked up by client id. Type
     * codes are compared as raw numbers. Wherever a file state is applied, the first element is
     * cast to KKAttachment.
     */
    private void addMsgExtData(List<IMMessage> msgs) {
        if (msgs == null || msgs.isEmpty()) {
            return;
        }
        for (IMMessage msg : msgs) {
            // Type 5: the value stored under audio_remark_key becomes the message's ext data. Any
            // stored file state then replaces the attachment's local path, whether or not that
            // path already exists.
            if (msg.getMsg().getmMsgType() == 5) {
                String remark = msgService.GetMsgExtData(msg.getConvType(), msg.getChatTargetId(),
                        msg.getSrvMsgId(), "audio_remark_key");
                KKMsgAudioExtData audioExtData = new KKMsgAudioExtData();
                audioExtData.setAudioRemark(remark);
                msg.setExtData(audioExtData);

                KKFileLocalStatuInfo statuInfo = getFileLocalStatuInfo(msg.getConvType(), msg.getChatTargetId(), msg.getClientMsgId());
                KKAttachment att = (KKAttachment) msg.getFirstElement();
                if (statuInfo != null) {
                    msg.getMsg().setAttachFileStatus(statuInfo);
                    att.setLocalPath(statuInfo.getSLocalPath());
                }
            } else if (msg.getMsg().getmMsgType() == 12) {
                String isRead = msgService.GetMsgExtData(msg.getConvType(), msg.getChatTargetId(),
                        msg.getSrvMsgId(), "noticeReaded");
                KKMsgActionExtData actionExtData = new KKMsgActionExtData();
                // Boolean.valueOf gives true only for the text true in any letter case, so a
                // missing value (null) reads as false.
                actionExtData.setNoticeReaded(Boolean.valueOf(isRead));
                msg.setExtData(actionExtData);
            } else {
                // For any other message with an attachment, the stored path is applied only when
                // it is non-empty and the path the message already carries is not on disk; a path
                // that still exists is kept.
                if (msg.hasAttachment()) {
                    KKFileLocalStatuInfo statuInfo = getFileLocalStatuInfo(msg.getConvType(), msg.getChatTargetId(), msg.getClientMsgId());
                    KKAttachment att = (KKAttachment) msg.getFirstElement();
                    if (statuInfo != null && !TextUtils.isEmpty(statuInfo.getSLocalPath())) {
                        if (!new File(att.getLocalPath()).exists()) {
                            msg.getMsg().setAttachFileStatus(statuInfo);
                            att.setLocalPath(statuInfo.getSLocalPath());
                        }
                    }
                }
            }
            // A type 13 message still marked as sending goes back to sendMessage. It already has a
            // client id, so sendMessage treats it as a resend, and with updateUI false it posts
            // nothing itself.
            if (msg.getMsg().getmMsgType() == 13 && msg.isSending()) {
                sendMessage(msg, false);
            }
        }
    }

    /**
     * Carries holders of new messages (mask 0 from OnSyncMsgs) and of online modifications. As a
     * BehaviorRelay it replays the latest holder to each new subscriber.
     */
    public BehaviorRelay<KKMessageHolder> newMsgObserver = BehaviorRelay.create();
    /**
     * Carries both incoming transparent messages and the results of sending them. rxSendTransMsg
     * filters this stream by transaction id.
     */
    public BehaviorRelay<FunctionInfoHolder> functionCallBackRelay = BehaviorRelay.create();
    /**
     * Each conversation holder passed to notifyConvChanger arrives here as a clone. init
     * subscribes convHolderActionCall to it, so cacheMgr follows every change.
     */
    public BehaviorRelay<KKConversationHolder> convObsever = BehaviorRelay.create();

    /**
     * In-memory conversation cache. It is written only through ConvHolderActionHandler and read by
     * getTotalUnreadNum and updateConversation.
     */
    public ConversationCache cacheMgr = new ConversationCache();
    public ConvHolderActionHandler convHolderActionCall = new ConvHolderActionHandler();

    /**
     * Native services assigned in init. The pass-through methods below use them directly, and the
     * constructor runs init before the object can be used.
     */
    public IMsgService msgService;
    public IConvService convService;


    public EventHub resultConnection = new EventHub();

    /**
     * All wiring happens during construction, so the object can serve calls and receive native
     * callbacks as soon as it exists.
     */
    public RemoteMsgService() {
        super();
        Logger.debugWithTag(TAG, "RemoteMsgService");
        init();
    }

    private List<Long> getUserIds(List<KKConversation> convDos) {
        List<Long> userIds = new ArrayList<>();
        for (KKConversation kkConvDto : convDos) {
            if (kkConvDto.getConvType() == EConvType.ECONV_TYPE_SINGLE) {
                userIds.add(kkConvDto.getmTargetUid());
            }
        }
        return userIds;
    }

    /**
     * The services are fetched first because the handlers registered next use msgService and
     * convService when they run. The convObsever subscription is what feeds the cache; without it
     * the cache behind getTotalUnreadNum would receive no holders.
     */
    private void init() {
        msgService = NativeApi.getApiFacade().GetMsgService();
        convService = NativeApi.getApiFacade().GetConvService();
        Logger.debugWithTag(TAG, "RemoteMsgService init");
        NativeApi.getApiFacade().SetMsgCallBack(new MsgCallBackHandler());
        NativeApi.getApiFacade().SetConvCallBack(new ConvCallBackHandler());
        TransMsgManager.getInstance().bindApi(this);
        TransMsgManager.getInstance().addListener(this);
        convObsever.subscribe(convHolderActionCall);
    }

    /**
     * Maps the before flag to a load direction (true gives EBEFORE, false EAFTER). It then starts
     * an asynchronous load whose page comes back through OnLoadMsgs under the same transid.
     */
    private void loadMsgs(EConvType convType, String transid, long rcverId, long msgId, int uClientOrder, boolean before, boolean bIncludeCurrent, int num) {

        EMsgLoadDirection direction = EMsgLoadDirection.EAFTER;
        if (before) {
            direction = EMsgLoadDirection.EBEFORE;
        }
        msgService.LoadMsgs(transid, convType, rcverId, msgId, uClientOrder, direction, num);
    }

    /**
     * Posts a holder as a change to existing messages: mask 1 on chat_msg. New messages use mask 0
     * and load results use mask 2.
     */
    private void messageStateChange(KKMessageHolder messageHolder) {
        messageHolder.setMask(1);
        postMsg(messageHolder);
    }

    /**
     * Runs only for messages that ask to be checked, and only once the current user's details are
     * known. acTreeCheck returns the cleaned text first and the matched words after it, so a list
     * of one entry or fewer means nothing matched. For example, [hello ***, bad] rewrites the
     * first element to hello *** and reports [bad].
     */
    private void msgSensitiveFilter(IMMessage imMessage) {
        if (!imMessage.needCheckSensitive()) {
            return;
        }
        KKElement element = imMessage.getFirstElement();
        //未获取到当前用户信息时不做敏感词检测
        if (KKService.getInstance().getComponent(RemoteUserService.class).getCurrentUserDetail() == null) {
            return;
        }
        //发送消息敏感词检测
        List<String> strings = KKService.getInstance().getComponent(MiscServiceImpl.class).acTreeCheck(element.getSummary());
        if (strings.size() <= 1) {
            return;
        }
        KKReportInfo kkReportInfo = new KKReportInfo();
        kkReportInfo.setSensitive_list(ReportHelper.skipFirst(strings));
        KKReportInfo.ExtraInfo extraInfo = new KKReportInfo.ExtraInfo();
        // The original JSON is captured before the element's content is replaced below, so the
        // report keeps the unfiltered text.
        extraInfo.setMsg_origin_content(imMessage.toJson());
        extraInfo.setReceiver_id(imMessage.getChatTargetId());
        kkReportInfo.setExtra_info(extraInfo);
        //更新好消息.
        element.setContent(strings.get(0));
        // Business type 0 marks a single chat and 1 a group. The receiver name comes from the user
        // or group cache and stays unset when the cache has no entry.
        if (imMessage.getConvType() == EConvType.ECONV_TYPE_SINGLE) {
            kkReportInfo.setBusiness_type(0);
            KKUserInfo kkUserInfo = KKService.getInstance().getComponent(RemoteUserService.class).getUserInfo2(imMessage.getChatTargetId());
            if (kkUserInfo != null) {
                extraInfo.setReceiver_name(kkUserInfo.getmSName());
            }
        } else if (imMessage.getConvType() == EConvType.ECONV_TYPE_GROUP) {
            kkReportInfo.setBusiness_type(1);
            KKGroupInfo groupInfo = KKService.getInstance().getComponent(GroupServiceImpl2.class).getCacheGroupInfo(imMessage.getChatTargetId());
            if (groupInfo != null) {
                extraInfo.setReceiver_name(groupInfo.getmName());
            }
        }
        // Replaces any ext data the message had with a map holding only the report. Because of
        // this map, sendMessage uses SendMsg2, and OnSendMsg later reads the sensitive entry back
        // by server id.
        KKMapMsgExtData mapMsgExtData = new KKMapMsgExtData();
        mapMsgExtData.put("sensitive", kkReportInfo.toJson());
        imMessage.setExtData(mapMsgExtData);
    }

    /**
     * Asks the native service to preload, for each conversation, as many messages as that
     * conversation has unread.
     */
    private void preLoadAllMsg(List<KKConversation> convList) {
        if (convList == null || convList.isEmpty()) {
            return;
        }
        for (KKConversation kkConvDto : convList) {
            convService.PreloadMsgs(kkConvDto.getmTargetUid(), kkConvDto.getConvType(), kkConvDto.getUnReadCount());
        }
    }

    /**
     * Submits the report stored on a sent message once its server id is known. It does nothing
     * when the JSON is empty, cannot be parsed, or has no extra info. Each submission gets a fresh
     * random UUID as its key.
     */
    private void reportMsg(String json, long srvMsgId) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        KKReportInfo kkReportInfo = KKReportInfo.fromJson(json);
        if (kkReportInfo == null) {
            return;
        }
        KKReportInfo.ExtraInfo extraInfo = kkReportInfo.getExtra_info();
        if (extraInfo == null) {
            return;
        }
        extraInfo.setMsg_id(srvMsgId);
        KKService.getInstance().getComponent(MiscServiceImpl.class).submitReport(UUID.randomUUID().toString(), kkReportInfo);

    }

    /**
     * On success, the full list goes out first as mask 0, which makes the cache handler replace
     * its contents and preload messages. A mask 3 holder follows in every case, with errCode 0 on
     * success and -1 on failure, so listeners learn that loading has ended even when no list was
     * sent.
     */
    private void sendConv(boolean success, ArrayList<ConvDto> content) {
        if (success) {
            KKConversationHolder kkConvHolder = KKConversationHolder.obtain();
            kkConvHolder.setMask(0);
            kkConvHolder.addConversations(MsgUtils.getKKConversations(content));
            Logger.errorWithTag(TAG, "OnSyncConversations notifyConvChanger " + Arrays.toString(kkConvHolder.getConversationList().toArray()));
            notifyConvChanger(kkConvHolder);
        }
        KKConversationHolder kkConvHolder = KKConversationHolder.obtain();
        kkConvHolder.setMask(3);
        kkConvHolder.setErrCode(success ? 0 : -1);
        notifyConvChanger(kkConvHolder);
    }

    private void syncHistoryMsgs(EConvType conversationType, String transId, long targetId, long sMsgId, int uClientOrder) {
        final short msgNum = 2;
        syncMsgs(conversationType, transId, msgNum, targetId, sMsgId, 0, uClientOrder);
    }

    private void syncMsgs(EConvType conversationType, String transId, short msgNum, long targetId, long msgId,
                          long equalId, int uClientOrder) {
        msgService.SyncMsgs(transId, conversationType, msgNum, targetId, msgId, -equalId, uClientOrder);
    }

    /**
     * Returns the value stored under the key of the message's own ext data, addressed by
     * conversation type, target and server message id.
     */
    @Override
    public String GetMsgExtData(IMMessage msg) throws RemoteException {
        return msgService.GetMsgExtData(msg.getConvType(), msg.getChatTargetId(), msg.getSrvMsgId(),
                msg.getExtData().getKey());
    }

    //msg
    @Override
    public void unlockMsg(String transId, IMMessage msg) throws RemoteException {
        msgService.UnlockMsg(transId, msg.getConvType(), msg.getChatTargetId(), msg.getSrvMsgId());
    }

    /**
     * convType is an EConvType ordinal, and a value outside its range throws
     * ArrayIndexOutOfBoundsException. Every method below that takes an int conversation or content
     * type indexes the enum the same way.
     */
    @Override
    public int clearConvMsgs(int convType, long targetId) {
        return msgService.ClearConvMsgs(EConvType.values()[convType], targetId);
    }

    /**
     * Each forward gets its own transaction id: the caller's id plus a 1-based index, so results
     * in OnForwordMsg can be told apart. With id t and three entries, the ids are t_1, t_2 and
     * t_3.
     */
    @Override
    public void forwardMsg(String transId, List<ForwardInfo> forwardInfos) {
        int i = 1;
        for (ForwardInfo forwardInfo : forwardInfos) {
            final String s = transId + "_" + i;
            msgService.ForwordMsg(s,
                    forwardInfo.getType(),
                    forwardInfo.getlTargetId(),
                    forwardInfo.getUlSrvMsgId(),
                    forwardInfo.getuClientOrder(),
                    forwardInfo.getDestConvType(),
                    forwardInfo.getlDestTargetId(), forwardInfo.getMsgJson(), true,
                    forwardInfo.getEMsgType());
            i++;
        }
    }

    @Override
    public void getMsgByMsgType(String transId, int conversationType, long rcverId, int msgType, long ulClientId, int num) {
        msgService.GetMsg(transId, EConvType.values()[conversationType], rcverId,
                EMsgContentType.values()[msgType], ulClientId, num, 30000);
    }

    /**
     * Read from the cache, so it reflects only the conversation holders already delivered through
     * convObsever.
     */
    public int getTotalUnreadNum() {
        return cacheMgr.getUnreadTotal();
    }

    /**
     * Synchronous lookup by server id. It returns null when the store has no such message;
     * otherwise it wraps the record with the current uid and cid.
     */
    @Override
    public IMMessage getMessageBySrvMsgId(long srvMsgId, long targetId, int conversationType) {
        KookMsgDbDto dto = msgService.SyncGetMsgBySrvId(EConvType.values()[conversationType], targetId, srvMsgId, 0);
        if (dto == null) {
            return null;
        }
        long uid = KKService.getInstance().getComponent(RemoteAuthService.class).getUid();
        long cid = KKService.getInstance().getComponent(RemoteAuthService.class).getCid();
        return new IMMessage(dto, uid, cid);
    }

    @Override
    public IMMessage getMessageByClientMsgId(long targetId, long msgClientId, int conversationType) {
        return null;
    }

    /**
     * Saves each message locally in list order through the private saveMessage. Messages that
     * already have a client id are skipped there.
     */
    @Override
    public void saveMessage(List<IMMessage> msgList) throws RemoteException {
        for (IMMessage message : msgList) {
            saveMessage(message);
        }
    }

    /**
     * Sends each message in list order, posting each one to the UI as it goes.
     */
    @Override
    public void sendMessage(List<IMMessage> msgList) throws RemoteException {
        for (IMMessage message : msgList) {
            sendMessage(message, true);
        }
    }


    public void modifyMsg(String transId, IMMessage message, int mask) {

    }

    @Override
    public void sendTransferNotice(String sTransid, String sMsgJson, long lInfoId, int eConvType, int eMsgType) throws RemoteException {
        msgService.SendTransferNotice(sTransid, sMsgJson, lInfoId, eConvType, eMsgType, 30000);
    }

    @Override
    public int deleteMsg(int convType, long rcverId, long ulMsgLocalId, int eMsgType, boolean bLocal) {
        return msgService.DeleteMsg(EConvType.values()[convType], rcverId, ulMsgLocalId, eMsgType, bLocal);
    }

    /**
     * The three flags are checked independently, so one call can recall, rewrite and set ext data
     * on the same message. Recall results come back in OnRecallMsg and rewrites in OnModifyMsg,
     * both under reqId. Ext data is written one key at a time.
     */
    @Override
    public void updateMessage(String reqId, IMMessage message) {
        if (message.isRecall()) {
            msgService.RecallMsg(reqId, message.getConvType(), message.getChatTargetId(), message.getSrvMsgId(), message.getMsg().getmMsg());
        }
        if (message.isUpdateJson()) {
            msgService.ModifyMsg(reqId, message.getConvType(), message.getSrvMsgId(), message.getChatTargetId(), message.toJson(),
                    message.getMsg().toAttachments(), 0);
        }
        if (message.isUpdateMsgExtData()) {
            List<ExtKeyValue> extKeyValues = message.getExtData().getKayValues();
            for (ExtKeyValue keyValue : extKeyValues) {
                msgService.SetMsgExtData(message.getConvType(), message.getChatTargetId(), message.getSrvMsgId(), keyValue.getKey(), keyValue.getValue());
            }

        }
    }

    /**
     * Synchronous local update keyed by client id. It passes the message's update state mask
     * together with the full record and returns the native result.
     */
    @Override
    public boolean updateLocalMessage(IMMessage kkIMMessage) {
        return msgService.SyncUpdateMsg(kkIMMessage.getConvType(), kkIMMessage.getChatTargetId(), kkIMMessage.getClientMsgId(),
                kkIMMessage.getUpdateStateMask(), kkIMMessage.getMsg().toKookMsgDbDto());
    }

    //获取存储在数据库的会话列表
    @Override
    public List<KKConversation> getAllConversation() throws RemoteException {
        // The list goes to the cache only, as a mask 0 holder (notifyApp false), so the cache is
        // rebuilt and unread messages are preloaded without an app event. The caller receives a
        // second conversion of the same query result.
        ArrayList<ConvDto> list = convService.QueryAllConversations();
        KKConversationHolder conversationHolder = KKConversationHolder.obtain();
        conversationHolder.addConversations(MsgUtils.getKKConversations(list));
        conversationHolder.setMask(0);
        notifyConvChanger(conversationHolder, false);
        return MsgUtils.getKKConversations(list);
    }

    @Override
    public List<KKConversation> QueryConversations(long updateTime, long ulServerId, int count) throws RemoteException {
        return null;
    }

    @Override
    public void addConversation(KKConversation convoDb) throws RemoteException {
        convService.InsertConversation(convoDb.toConvDto());
    }

    /**
     * Answers from the database when it can. A hit posts a type 1 holder with errCode 0 on
     * chat_info immediately. A miss starts a native fetch, and OnGetChatInfo posts its answer on
     * the same channel under the same transId.
     */
    @Override
    public void getChatInfo(String transId, long targetId) {
        KKChatInfo chatInfo = queryChatInfoFromDB(targetId);
        if (chatInfo != null) {
            KKChatInfoHolder kkChatInfoHolder = KKChatInfoHolder.obtain();
            kkChatInfoHolder.setType(1);
            kkChatInfoHolder.setChatInfo(chatInfo);
            kkChatInfoHolder.setErrCode(0);
            kkChatInfoHolder.setsTransId(transId);
            MPBus.get().post("chat_info", kkChatInfoHolder);
        } else {
            convService.GetChatInfo(transId, targetId);
        }
    }

    /**
     * Builds a conversation of the given type from the stored chat info. Only targetId is used for
     * the lookup, and the result is null when nothing is stored.
     */
    @Override
    public KKConversation queryConvFromDB(int type, long targetId) {
        ChatInfo chatInfo = convService.QueryChatInfoFromDB(targetId);
        if (chatInfo == null) {
            return null;
        }
        KKConversation kkConvDto = MsgUtils.getConversation(chatInfo, EConvType.values()[type]);
        return kkConvDto;
    }

    @Override
    public KKChatInfo queryChatInfoFromDB(long targetId) {
        ChatInfo chatInfo = convService.QueryChatInfoFromDB(targetId);
        if (chatInfo == null) {
            return null;
        }
        KKChatInfo kkChatInfo = new KKChatInfo(chatInfo);
        return kkChatInfo;
    }


    @Override
    public void deleteConversation(int type, long id) throws RemoteException {
        convService.DeleteConversation(id, EConvType.values()[type]);
    }

    @Override
    public void clearConversation(int convType, long uid) {
        convService.ClearConversation(uid, EConvType.values()[convType]);
    }

    @Override
    public void deleteAllConversation() throws RemoteException {
        convService.DeleteAllConversations();
    }

    //sync
    @Override
    public void syncConversations() {
        Logger.errorWithTag(TAG, "  开始同步会话列表 ");
        // The synced list arrives asynchronously in OnSyncConversations, which may reload it from
        // the database in pages.
        convService.SyncConversations();
    }

    /**
     * Entry point for paged history loads. The page arrives later as a mask 2 holder on chat_msg,
     * built by onLoadMsgCall.
     */
    @Override
    public void loadChatMessage(String transId, int conversationType, long targetId, long ulMsgId, int uClientOrder, boolean before, boolean bIncludeCurrent, int num) {
        Logger.debugWithTag(TAG,
                "loadChatMessage " +
                        " sTransId = [" + transId + "]" +
                        ", conversationType = [" + conversationType + "]" +
                        ", targetId = [" + targetId + "]" +
                        ", msgId = [" + ulMsgId + "]" +
                        ", uClientOrder = [" + uClientOrder + "]" +
                        ", before = [" + before + "]" +
                        ", bIncludeCurrent = [" + bIncludeCurrent + "]" +
                        ", num = [" + num + "]");
        loadMsgs(EConvType.values()[conversationType], transId, targetId, ulMsgId, uClientOrder, before, bIncludeCurrent, num);
    }

    /**
     * Synchronous typed load. It fetches up to num messages of one content type starting at
     * msgIdFrom in the chosen direction, and converts them before returning.
     */
    @Override
    public List<IMMessage> loadChatMsgByMsgType(int convType, long targetId, int msgType, long msgIdFrom, int uClientOrder,
                                                boolean before, int num, int mode) {
        EMsgLoadDirection direction = EMsgLoadDirection.EAFTER;
        if (before) {
            direction = EMsgLoadDirection.EBEFORE;
        }
        return MsgUtils.getIMMessages(msgService.GetConvMsgListByType(EConvType.values()[convType], targetId,
                EMsgContentType.values()[msgType], msgIdFrom, uClientOrder, direction, num, mode), EConvType.values()[convType]);
    }

    @Override
    public List<IMMessage> loadChatMsgByMsgType2(int convType, long targetId, int msgType1, int msgType2, int msgType3,
                                                 long msgIdFrom, int uClientOrder, boolean before, int num, int mode) {
        EMsgLoadDirection direction = EMsgLoadDirection.EAFTER;
        if (before) {
            direction = EMsgLoadDirection.EBEFORE;
        }
        // The native call always receives exactly three type codes, in argument order.
        ArrayList<Integer> msgTypes = new ArrayList<>();
        msgTypes.add(msgType1);
        msgTypes.add(msgType2);
        msgTypes.add(msgType3);
        return MsgUtils.getIMMessages(msgService.GetConvMsgListByType2(EConvType.values()[convType], targetId, msgTypes,
                msgIdFrom, uClientOrder, direction, num, mode), EConvType.values()[convType]);
    }

    @Override
    public void loadMessageWithAtt(String sTransid, int conversationType, long lChannelId, long lAppId, long msgId, int msgBizType, int msgBizStatus, int uClientOrder, boolean before, boolean bIncludeCurrent, int num) throws RemoteException {
        EMsgLoadDirection direction = EMsgLoadDirection.EAFTER;
        if (before) {
            direction = EMsgLoadDirection.EBEFORE;
        }
        EConvType enumConvType = EConvType.values()[conversationType];
        // Only system conversations with a positive app id or biz type take the attachment-aware
        // native load. Everything else, including system conversations where both values are zero
        // or below, falls back to loadChatMessage with lChannelId as the target.
        if (enumConvType == EConvType.ECONV_TYPE_SYSTEM && (lAppId > 0 || msgBizType > 0)) {
            Logger.debugWithTag(TAG,
                    "loadMessageWithAtt" +
                            " with: sTransid = [" + sTransid + "]" +
                            ", conversationType = [" + conversationType + "]" +
                            ", lChannelId = [" + lChannelId + "]" +
                            ", lAppId = [" + lAppId + "]" +
                            ", msgId = [" + msgId + "]" +
                            ", msgBizType = [" + msgBizType + "]" +
                            ", msgBizStatus = [" + msgBizStatus + "]" +
                            ", uClientOrder = [" + uClientOrder + "]" +
                            ", before = [" + before + "]" +
                            ", bIncludeCurrent = [" + bIncludeCurrent + "]" +
                            ", num = [" + num + "]");
            msgService.LoadMsgsWithAtt(sTransid, enumConvType, lChannelId, lAppId, msgId, msgBizType, msgBizStatus, direction, num);
        } else {
            loadChatMessage(sTransid, conversationType, lChannelId, msgId, uClientOrder, before, bIncludeCurrent, num);
        }
    }

    /**
     * Walks all 32 bits of the update mask. Bits 20, 21 and 24 each trigger their own native call.
     * Any other set bit marks the rest for a single UpdateConversationWithMask call, which
     * receives the whole mask. For mask 0x200001 (bits 0 and 21), that means UpdateDraft and then
     * UpdateConversationWithMask with 0x200001.
     */
    @Override
    public void updateConversation(String transId, KKConversation conversationDto) {
        Logger.debugWithTag("RemoteMsgService", conversationDto.toString());
        int mask = 1;
        boolean needUpdate = false;
        for (int j = 0; j < 32; j++) {
            if ((conversationDto.getUpdateMask() & mask) > 0) {
                switch (j) {
                    case 20:
                        convService.UpdateIsSticky(transId, conversationDto.getmTargetUid(), conversationDto.isStick());
                        break;
                    case 21:
                        convService.UpdateDraft(transId, conversationDto.getmTargetUid(), conversationDto.getmDraft());
                        break;
                    case 24:
                        convService.UpdateEnableNotify(transId, conversationDto.getmTargetUid(), conversationDto.isMsgNotice());
                        break;
                    default:
                        needUpdate = true;
                        break;
                }
            }
            mask = mask << 1;
        }
        if (needUpdate) {
            convService.UpdateConversationWithMask(conversationDto.toConvDto(), conversationDto.getUpdateMask());
        }
        // The change goes to the cache as a mask 1 holder but is not posted to the app (notifyApp
        // false).
        KKConversationHolder conversationHolder = KKConversationHolder.obtain();
        conversationHolder.setTransId(transId);
        conversationHolder.setMask(1);
        conversationHolder.addConversation(conversationDto);
        notifyConvChanger(conversationHolder, false);
        // Clearing unread is done as a second update. A conversation is built whose unread marks
        // are the cached conversation's last client order and last server id, and it is passed
        // back into this method under a fresh transaction id. Nothing happens when the
        // conversation is not cached.
        if (conversationDto.isClearUnRead()) {
            KKConversation kkConversation = cacheMgr.getById(conversationDto.getId());
            if (kkConversation != null) {
                KKConversation clearUnread = KKConversation.builder().setTargetUid(kkConversation.getmTargetUid())
                        .setConvType(kkConversation.getConvType())
                        .setUnreadClientOrder(kkConversation.getmLastClientOrder())
                        .setUnreadSvrMsgId(kkConversation.getmLastMsgSvrId())
                        .build();
                updateConversation(UUID.randomUUID().toString(), clearUnread);
            }
        }
    }

    /**
     * leftEarly selects EBEFORE; sync is passed to the native call unchanged.
     */
    @Override
    public List<IMMessage> syncGetContinousMsgs(int convType, long targetId, long msgIdFrom, int uClientOrder,
                                                boolean leftEarly, int num, boolean sync) {
        EMsgLoadDirection direction = EMsgLoadDirection.EAFTER;
        if (leftEarly) {
            direction = EMsgLoadDirection.EBEFORE;
        }
        ArrayList<KookMsgDbDto> kookMsgDbDtos = msgService.SyncGetContinousMsgs(EConvType.values()[convType],
                targetId, msgIdFrom, uClientOrder, direction, num, sync);
        return MsgUtils.getIMMessages(kookMsgDbDtos, EConvType.values()[convType]);
    }

    /**
     * Read-count request under a random transaction id. Each id goes out with a count of 0, and
     * the counts come back in OnGetMsgStatus as GET_READ_USER_NUM.
     */
    @Override
    public void asyGetMsgReadStatus(int eConvType, long targetId, long[] msgIds) {
        EConvType enumConvType = EConvType.values()[eConvType];
        String transId = UUID.randomUUID().toString();
        ArrayList<MsgReadNum> ids = new ArrayList<>();
        for (long id : msgIds) {
            ids.add(new MsgReadNum(id, 0));
        }
        msgService.GetMsgStatus(transId, enumConvType, targetId, EGetStatusType.GET_READ_USER_NUM, ids);
    }

    /**
     * Marks messages as read under a random transaction id, converting each entry to the native
     * form. OnSetMsgStatus posts the result.
     */
    @Override
    public void asySetMsgReadStatus(int eConvType, long targetId, List<KKMsgReadInfo> msgReadInfos) {
        EConvType enumConvType = EConvType.values()[eConvType];
        String transId = UUID.randomUUID().toString();
        ArrayList<MsgReadInfo> ids = new ArrayList<>();
        for (KKMsgReadInfo id : msgReadInfos) {
            ids.add(new MsgReadInfo(id.getUlUid(), id.getUlSrvMsgId(), id.getUSrvMsgOrder()));
        }
        msgService.SetMsgStatus(transId, enumConvType, targetId, ids);
    }

    /**
     * Asks for the reader and member lists of a single message. OnGetMsgStatus answers on
     * chat_msg_readstatu under the caller's transId.
     */
    @Override
    public void getGroupSingleMsgUserListReadStatus(String transId, int convType, long targetId, long srvMsgId) {
        EConvType enumConvType = EConvType.values()[convType];
        ArrayList<MsgReadNum> ids = new ArrayList<>();
        ids.add(new MsgReadNum(srvMsgId, 0));
        msgService.GetMsgStatus(transId, enumConvType, targetId, EGetStatusType.GET_READ_USER_LIST, ids);
    }

    /**
     * Defaults to notifying the app as well as the cache.
     */
    public void notifyConvChanger(KKConversationHolder kkConvHolder) {
        notifyConvChanger(kkConvHolder, true);
    }

    /**
     * The cache subscriber receives a clone and runs first. The app receives the original holder
     * afterwards.
     */
    public void notifyConvChanger(KKConversationHolder kkConvHolder, boolean notifyApp) {
        convObsever.accept(kkConvHolder.clone());
        if (notifyApp) {
            postConv(kkConvHolder);
        }
    }

    /**
     * Stores a new outgoing message locally without sending it. A message that already has a
     * client id counts as stored and is left alone. Otherwise a native record is created to give
     * it a client id, the sender fields are filled from the current login, and status 3 is set.
     * After saving, a mask 0 holder announces it on chat_msg. A failure while setting the sender
     * fields is printed and saving continues.
     */
    private void saveMessage(IMMessage msg) {
        if (msg.getClientMsgId() > (long) 0) {
            return;
        }
        EConvType convType = msg.getConvType();
        KookMsgDbDto msgClientId = msgService.CreateMsgDto(convType, msg.getChatTargetId());
        msg.updateClientMsgId(msgClientId);
        long uid = KKService.getInstance().getComponent(RemoteAuthService.class).getUid();
        long cid = KKService.getInstance().getComponent(RemoteAuthService.class).getCid();
        try {
            msg.setFromUid(uid);
            msg.getMsg().setmFromCid(cid);
            msg.getMsg().setSelfUid(uid);
        } catch (Exception e) {
            e.printStackTrace();
        }

        KKMessageHolder kookMsgHolder = KKMessageHolder.obtain();
        kookMsgHolder.setMask(0);
        kookMsgHolder.addMessage(msg);
        kookMsgHolder.setConvType(msg.getConvType());
        kookMsgHolder.setTargetId(msg.getChatTargetId());
        msg.getMsg().setmSendingStatus((short) 3);
        ArrayList<AttachmentToSend> attr = msg.getMsg().toAttachments();
        Logger.errorWithTag(TAG, "saveMessage=" + msg.toString() + " AttachmentToSend=" + Arrays.toString(attr.toArray()));
        Logger.errorWithTag(TAG, "saveMessage targetId=" + msg.getChatTargetId() + " ConvTyp=" + msg.getConvType());
        NativeApi.getApiFacade().GetMsgService().SaveLocalMsg(msg.getMsg().toKookMsgDbDto(), msg.getConvType(), attr);
        postMsg(kookMsgHolder);
    }

    /**
     * Holds the object lock for the whole send; OnSendMsg takes the same lock before posting a
     * result. A message that already has a client id is a resend: its update state mask becomes 1
     * and the holder mask becomes 1 (a change) instead of 0 (new). The send scope then decides
     * what happens. OnlyLocal stores the message with status 3, OnlyMemory only sets status 3, and
     * SendSrv marks it sending, runs the sensitive-word filter and hands it to the native sender.
     */
    public synchronized void sendMessage(IMMessage msg, boolean updateUI) {
        final KKMessageHolder kookMsgHolder = KKMessageHolder.obtain();
        kookMsgHolder.setMask(0);
        if (msg.getClientMsgId() > (long) 0) {
            msg.setUpdateStateMask(0x1);
            kookMsgHolder.setMask(1);
        } else {
            EConvType convType = msg.getConvType();
            KookMsgDbDto msgClientId = msgService.CreateMsgDto(convType, msg.getChatTargetId());
            msg.updateClientMsgId(msgClientId);
            long uid = KKService.getInstance().getComponent(RemoteAuthService.class).getUid();
            long cid = KKService.getInstance().getComponent(RemoteAuthService.class).getCid();
            try {
                msg.setFromUid(uid);
                msg.getMsg().setmFromCid(cid);
                msg.getMsg().setSelfUid(uid);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        kookMsgHolder.addMessage(msg);
        kookMsgHolder.setConvType(msg.getConvType());
        kookMsgHolder.setTargetId(msg.getChatTargetId());
        ArrayList<AttachmentToSend> attr = msg.getMsg().toAttachments();
        Logger.errorWithTag(TAG, "sendMessage=" + msg.toString() + " AttachmentToSend=" + Arrays.toString(attr.toArray()));
        if (msg.getSendType() == MsgStatusConst.SendScope.OnlyLocal) {
            msg.getMsg().setmSendingStatus((short) 3);
            msgService.SaveLocalMsg(msg.getMsg().toKookMsgDbDto(), msg.getConvType(), attr);
        } else if (msg.getSendType() == MsgStatusConst.SendScope.OnlyMemory) {
            msg.getMsg().setmSendingStatus((short) 3);
        } else if (msg.getSendType() == MsgStatusConst.SendScope.SendSrv) {
            msg.setSendingStatus(true);
            msgSensitiveFilter(msg);
            KKMsgExtData extData = msg.getExtData();
            // Map ext data, such as the report attached by msgSensitiveFilter, is sent as string
            // pairs through SendMsg2. Otherwise SendMsg is used without pairs.
            if (extData != null && extData instanceof KKMapMsgExtData) {
                KKMapMsgExtData mapMsgExtData = (KKMapMsgExtData) extData;
                msgService.SendMsg2(msg.getMsg().toKookMsgDbDto(), msg.getConvType(), attr, 0, ReportHelper.toStringPairs(mapMsgExtData.getKayValues()), msg.sendRetry());
            } else {
                msgService.SendMsg(msg.getMsg().toKookMsgDbDto(), msg.getConvType(), attr, 0, msg.sendRetry());
            }
        }
        // With updateUI false, the holder built here is not posted.
        if (updateUI) {
            postMsg(kookMsgHolder);
        }
    }

    /**
     * Progress and completion arrive through OnMsgAttachmentDownload, keyed by transId and
     * msgClientId.
     */
    @Override
    public void downloadAttachments(String transId, int converType,
                                    long msgClientId, long targetId, int type,
                                    String sImgId, String sAuth,
                                    int imgCtype, long auidTo,
                                    boolean bBigPic) {

        msgService.DownloadAttachments(transId, EConvType.values()[converType], msgClientId, targetId, EMsgContentType.values()[type], sImgId, sAuth, imgCtype, auidTo, bBigPic);
    }

    /**
     * Results also arrive through OnMsgAttachmentDownload. The conversation and content types are
     * enum ordinals, as elsewhere.
     */
    @Override
    public void downloadMsgAttachments(String transId, int converType,
                                       long msgClientId, long targetId,
                                       String fileId, int att_type,
                                       int eAttSrcType, long auidTo,
                                       boolean original) {
        msgService.DownloadMsgAttachments(transId, EConvType.values()[converType], msgClientId, targetId, fileId, att_type, eAttSrcType, auidTo, original);
    }

    @Override
    public KKFileLocalStatuInfo getFileLocalStatuInfo(int converType, long targetId, long clientId) {
        return getFileLocalStatuInfo(EConvType.values()[converType], targetId, clientId);
    }

    /**
     * Uses the last attachment the store returns, so a message with three stored attachments
     * reports the state of the third. Returns null when the list is null or empty.
     */
    private KKFileLocalStatuInfo getFileLocalStatuInfo(EConvType converType, long targetId, long clientId) {
        ArrayList<Attachment> attachm = msgService.GetMsgAttachments(converType, targetId, clientId);
        if (attachm != null && attachm.size() > 0) {
            KKFileLocalStatuInfo statusInfo = new KKFileLocalStatuInfo(attachm.get(attachm.size() - 1));
            return statusInfo;
        }
        return null;
    }

    /**
     * Saves the state as a one-entry attachment list for the message.
     */
    @Override
    public void saveFileLocalStatuInfo(int converType, long targetId, long clientId, KKFileLocalStatuInfo statuInfo) {
        ArrayList<Attachment> attachs = new ArrayList();
        attachs.add(statuInfo.toAttachment());
        msgService.SaveMsgAttachments(EConvType.values()[converType], targetId, clientId, attachs);
    }

    /**
     * Turns a loaded page into a mask 2 holder on chat_msg. The holder carries the load details:
     * subAppid holds srvMsgId, msgStatus and msgType hold the biz values, and errCode holds the
     * loaded count. For a null or empty page, null is passed to addMessages.
     */
    public void onLoadMsgCall(String transId, EConvType conType, long rcverId, ArrayList<KookMsgDbDto> msgdtos, boolean bIsOver,
                              long srvMsgId, int bizType, int bizStatus, int nLoadMsgNum) {
        try {
            Logger.debugWithTag(TAG, " onLoadMsgCall  " + conType.toString() + " isOver=" + bIsOver);
            List<IMMessage> msgs = null;
            if (msgdtos != null && msgdtos.size() != 0) {
                msgs = MsgUtils.getIMMessages(msgdtos, conType);
                addMsgExtData(msgs);
            }
            KKMessageHolder kookMsgHolder = KKMessageHolder.obtain();
            kookMsgHolder.setMask(2);
            kookMsgHolder.addMessages(msgs);
            kookMsgHolder.setTransId(transId);
            kookMsgHolder.setTargetId(rcverId);
            kookMsgHolder.setEndFlag(bIsOver);
            kookMsgHolder.setSubAppid(srvMsgId);
            kookMsgHolder.setMsgStatus(bizStatus);
            kookMsgHolder.setMsgType(bizType);
            kookMsgHolder.setConvType(conType);
            kookMsgHolder.setErrCode(nLoadMsgNum);
            postMsg(kookMsgHolder);
        } catch (Exception e) {
            e.printStackTrace();
            KKMessageHolder failHolder = KKMessageHolder.obtain();
            failHolder.setMask(2);
            failHolder.setTransId(transId);
            failHolder.setTargetId(rcverId);
            failHolder.setEndFlag(bIsOver);
            failHolder.setSubAppid(srvMsgId);
            failHolder.setMsgStatus(bizStatus);
            failHolder.setMsgType(bizType);
            failHolder.setConvType(conType);
            postMsg(failHolder);
        }
    }

    /**
     * Stamps the sender uid and sends the function info as JSON. If serialising fails, a callback
     * holder with errCode -1 is pushed onto functionCallBackRelay, so rxSendTransMsg callers still
     * get a result.
     */
    @Override
    public void sendTransMsg(FunctionInfo functionInfo, boolean isOnLine) {
        functionInfo.setFromUid(KKService.getInstance().getComponent(RemoteAuthService.class).getUid());
        try {
            msgService.SendTransparentMsg(functionInfo.getTransId(), functionInfo.toJson().toString(), functionInfo.getReceiver());
        } catch (JSONException e) {
            e.printStackTrace();
            functionInfo.setErrCode(-1);
            FunctionInfoHolder holder = new FunctionInfoHolder();
            holder.setCallBack();
            holder.setFunctionInfo(functionInfo);
            functionCallBackRelay.accept(holder);

        }
    }

    /**
     * Handles transparent messages routed back by TransMsgManager, branching on protocol number:
     * 1004 content is parsed as a conversation event, 10001 content as account feedback, and 14001
     * is forwarded as it is. Other protocols are ignored.
     */
    @Override
    public void onTransMsg(FunctionInfoHolder functionInfos) {
        for (FunctionInfo functionInfo : functionInfos.getFunctionInfos()) {
            if (functionInfo.getProtocol() == 1004) {
                long uid = KKService.getInstance().getComponent(RemoteAuthService.class).getUid();
                long cid = KKService.getInstance().getComponent(RemoteAuthService.class).getCid();
                ConvEvent event = ConvEventFactory.parse(functionInfo.getContent(), uid);

                // Only SrvMsgEvent is handled, and only when the message exists locally. Its
                // remark is written as audio ext data through updateMessage, then announced as a
                // mask 1 change.
                if (event instanceof SrvMsgEvent) {
                    SrvMsgEvent messageEvent = (SrvMsgEvent) event;
                    KookMsgDbDto result = msgService.SyncGetMsgBySrvId(messageEvent.getConvType(), messageEvent.getTargetUid(), messageEvent.getSrvMsgId(), 0);
                    if (result == null) {
                        continue;
                    }
                    KKMsgAudioExtData audioExtData = new KKMsgAudioExtData();
                    audioExtData.setAudioRemark(messageEvent.getRemark());
                    IMMessage message = IMMessage.builder().setConvType(messageEvent.getConvType())
                            .setTargetId(messageEvent.getTargetUid())
                            .setMsgExtData(audioExtData)
                            .setSrvMsgId(messageEvent.getSrvMsgId())
                            .build();
                    updateMessage(UUID.randomUUID().toString(), message);
                    KKMessageHolder kkMessageHolder = KKMessageHolder.obtain();
                    kkMessageHolder.addMessage(message);
                    kkMessageHolder.setTargetId(message.getChatTargetId());
                    kkMessageHolder.setConvType(message.getConvType());
                    messageStateChange(kkMessageHolder);
                }

            } else if (functionInfo.getProtocol() == 10001) {
                MsgFeedback msgFeedback = JsonHelper.GSON.fromJson(functionInfo.getContent(), MsgFeedback.class);
                // Feedback for anything but a single chat is skipped. For a deleted or disabled
                // account, a local tips message is added to the chat with to_uid. Any other status
                // leaves action empty and adds nothing.
                if (msgFeedback.getConv_type() != EConvType.ECONV_TYPE_SINGLE.ordinal()) {
                    continue;
                }
                EConvType convType = EConvType.ECONV_TYPE_SINGLE;
                long targetId = msgFeedback.getTo_uid();
                TipsUser tipsUser = new TipsUser(CurrentUser.getCurrentName(), CurrentUser.getCurrentUid());
                String action = "";
                if (msgFeedback.getConv_status() == MsgFeedback.UserAccountStatus.kAccountStatus_Delete.ordinal()) {
                    action = "remindUserDeleted";
                } else if (msgFeedback.getConv_status() == MsgFeedback.UserAccountStatus.kAccountStatus_Disabled.ordinal()) {
                    action = "remindUserDisabled";
                }
                if (!TextUtils.isEmpty(action)) {
                    IMMessage tipsMsg = MsgUtils.buildLocalTipsMsg(MsgUtils.buildTipsElement(4,
                            action, tipsUser, null, null), convType, targetId);
                    // OnlyMemory keeps the tip out of storage and off the network; sendMessage
                    // gives it a client id and posts it.
                    tipsMsg.setSendType(MsgStatusConst.SendScope.OnlyMemory);
                    sendMessage(tipsMsg, true);
                }
            } else if (functionInfo.getProtocol() == 14001) {
                // 收到正在输入通知
                MPBus.get().post("chat_on_typing", functionInfo);
            }
        }
    }

    @Override
    public Observable<FunctionInfoHolder> funcionsObserver() {
        return functionCallBackRelay;
    }

    public Observable<KKMessageHolder> observerNewMsg() {
        return newMsgObserver;
    }

    /**
     * Gives the request a transaction id from the current time when it has none (0), sends it, and
     * returns the callback stream filtered to that id. Because functionCallBackRelay is a
     * BehaviorRelay, an error holder pushed during the send is still replayed to the subscriber,
     * as long as nothing else was pushed before it subscribes. Replies for system target 1 come
     * from OnSendMsg, with the id taken from the send key.
     */
    @Override
    public Observable<FunctionInfoHolder> rxSendTransMsg(FunctionInfo functionInfo, boolean isOnLine) {
        if (functionInfo.getTransId() == 0) {
            functionInfo.setTransId(System.currentTimeMillis());
        }
        final long transid = functionInfo.getTransId();
        sendTransMsg(functionInfo, isOnLine);
        return functionCallBackRelay.filter(new Predicate<FunctionInfoHolder>() {
            @Override
            public boolean test(FunctionInfoHolder value) {
                return value.getFunctionInfo().getTransId() == transid;
            }
        });
    }

    /**
     * Wraps one incoming transparent message as a new-function holder. The online flag comes from
     * the message itself.
     */
    public void notifyNewFunction(FunctionInfo functionInfo) {
        FunctionInfoHolder holder = new FunctionInfoHolder();
        holder.setNewFuntion();
        holder.setFunctionInfo(functionInfo);
        holder.setOnline(functionInfo.isbOnLine());
        functionCallBackRelay.accept(holder);
    }

    /**
     * Null or empty lists are dropped; otherwise the whole batch travels in one holder.
     */
    public void notifyNewFunctionList(List<FunctionInfo> functionInfos, boolean isOnline) {
        if (functionInfos == null || functionInfos.isEmpty()) {
            return;
        }
        FunctionInfoHolder holder = new FunctionInfoHolder();
        holder.setNewFuntion();
        holder.setFunctionInfos(functionInfos);
        holder.setOnline(isOnline);
        functionCallBackRelay.accept(holder);
    }

    /**
     * Message holders for the app go out on chat_msg, and listeners tell their kinds apart by mask
     * and transId.
     */
    public void postMsg(Object object) {
        MPBus.get().post("chat_msg", object);
    }

    public void postConv(Object object) {
        MPBus.get().post("conversation_event", object);
    }

    public Observable<KKConversationHolder> obseverConv() {
        return convObsever;
    }

    /**
     * Receives native conversation events and turns them into conversation or chat-info holders.
     */
    public class ConvCallBackHandler extends IConvCallBack {

        /**
         * Announces on get_conversation that a sync result has arrived, before any list is posted.
         * A result with at most MAX_CUT_SIZE entries is posted as delivered. A larger one is
         * discarded, and the list is rebuilt from the database in pages keyed by the last entry's
         * message time and server id, until a page comes back empty. For 450 stored conversations
         * that is pages of 200, 200 and 50, then an empty page, giving 450 entries.
         */
        @Override
        public void OnSyncConversations(ArrayList<ConvDto> content, int ret, boolean success) {
            Logger.errorWithTag(TAG, "OnSyncConversations = " + content.size() + " success=" + success + " conversations = " + content.toString());
            MPBus.get().post("get_conversation", true);
            if (content.size() > MAX_CUT_SIZE) {
                long lmsgTime = 0;
                long ulServerId = 0;
                ArrayList<ConvDto> all = new ArrayList<>();
                ArrayList<ConvDto> result = convService.QueryConversations(lmsgTime, ulServerId, MAX_CUT_SIZE);
                while (!result.isEmpty()) {
                    // The pages are gathered so that they are posted once as a full list (mask 0),
                    // followed by a single load-state event (mask 3).
                    all.addAll(result);
                    ConvDto conversationDo = result.get(result.size() - 1);
                    lmsgTime = conversationDo.getMsgTime();
                    ulServerId = conversationDo.getLastSvrMsgId();
                    result = convService.QueryConversations(lmsgTime, ulServerId, MAX_CUT_SIZE);
                }
                sendConv(success, all);
            } else {
                sendConv(success, content);
            }
        }

        @Override
        public void OnStartSync() {

        }

        @Override
        public void OnFinishSync() {

        }

        @Override
        public void OnDeleteConversation(long targetId, EConvType eConvType, boolean bLocal, boolean bSuccess) {
            Logger.debugWithTag(TAG, "OnDeleteConversation targetId=" + targetId + " EconvType=" + eConvType + " result=" + bSuccess);
        }

        /**
         * Ignores updates whose target is 0 or that fail checkConvDto. Each other update becomes a
         * mask 2 holder, which the cache applies as an online update and which is also posted to
         * the app.
         */
        @Override
        public void OnUpdateConversation(ConvDto conv, int mask) {
            Logger.debugWithTag(TAG, " mask=" + mask + " " + conv.toString());
            if (conv.getTargetUid() == 0) {
                return;
            }
            if (!MsgUtils.checkConvDto(conv)) {
                return;
            }
            KKConversation kkConv = KKConversation.obtain();
            kkConv.initFromConvDto(conv);
            kkConv.setUpdateMask(mask);
            KKConversationHolder kkConversationHolder = KKConversationHolder.obtain();
            kkConversationHolder.setMask(2);
            kkConversationHolder.addConversation(kkConv);
            notifyConvChanger(kkConversationHolder);
        }

        /**
         * Answers a getChatInfo miss with a type 1 holder on chat_info, carrying the native error
         * code.
         */
        @Override
        public void OnGetChatInfo(String transId, boolean type, ChatInfo chatInfo, int errCode, String errMsg) {
            KKChatInfoHolder kkChatInfoHolder = KKChatInfoHolder.obtain();
            kkChatInfoHolder.setType(1);
            KKChatInfo KKChatInfo = new KKChatInfo();
            KKChatInfo.initFromChatInfo(chatInfo);
            kkChatInfoHolder.setChatInfo(KKChatInfo);
            kkChatInfoHolder.setErrCode(errCode);
            kkChatInfoHolder.setsTransId(transId);
            MPBus.get().post("chat_info", kkChatInfoHolder);
        }

        /**
         * Posts the change twice: as a mask 4 conversation holder, which the cache handler ignores
         * but the app receives, and as a type 2 chat-info holder on chat_info. Both carry sTransid
         * and errCode.
         */
        @Override
        public void OnUpdateChatInfo(String sTransid, boolean bSuccess, ChatInfo chatInfo, int convType, int errCode, String errMsg) {
            KKConversation KKConv = KKConversation.obtain();
            KKChatInfo kkChatInfo = new KKChatInfo(chatInfo, convType);
            KKConv.initFromChatInfo(kkChatInfo);
            KKConversationHolder holder = KKConversationHolder.obtain();
            holder.setTransId(sTransid);
            holder.setMask(4);
            holder.setErrCode(errCode);
            holder.addConversation(KKConv);
            notifyConvChanger(holder);
            KKChatInfoHolder kkChatInfoHolder = KKChatInfoHolder.obtain();
            kkChatInfoHolder.setType(2);
            KKChatInfo KKChatInfo = new KKChatInfo();
            KKChatInfo.initFromChatInfo(chatInfo, convType);
            kkChatInfoHolder.setChatInfo(KKChatInfo);
            kkChatInfoHolder.setErrCode(errCode);
            kkChatInfoHolder.setsTransId(sTransid);
            MPBus.get().post("chat_info", kkChatInfoHolder);
        }

        @Override
        public void OnConversationDBOpen() {
            //通知app 第一个会话
            try {
                // Rebuilds the cache from the database once it is open. A RemoteException is only
                // printed.
                RemoteMsgService.this.getAllConversation();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps cacheMgr in step with each conversation holder, by mask. Masks 1 (local) and 2
     * (online) are merged into the cache. Mask 0 replaces the whole cache and preloads messages.
     * Mask 3 reports whether loading succeeded. Any other mask, such as 4 from OnUpdateChatInfo,
     * leaves the cache unchanged.
     */
    public class ConvHolderActionHandler implements Consumer<KKConversationHolder> {
        @Override
        public void accept(KKConversationHolder holder) {
            if (holder.getMask() == 1 || holder.getMask() == 2) {
                // Mask 2 holders come from native OnUpdateConversation and mask 1 holders from
                // updateConversation; the flag tells the cache which kind it is merging.
                boolean isonline = holder.getMask() == 2 ? true : false;
                cacheMgr.updateAll(holder.getConversationList(), isonline);
            } else if (holder.getMask() == 0) {
                // Mask 0 carries a complete list, so the cache is cleared first and entries
                // missing from the new list are dropped.
                cacheMgr.clear();
                cacheMgr.addAll(holder.getConversationList());
                preLoadAllMsg(holder.getConversationList());
            } else if (holder.getMask() == 3) {
                cacheMgr.onLoadStateChanged(holder.isSucess());
            }
        }
    }


    /**
     * Receives native message events and posts them as message holders: changes through
     * messageStateChange, new or loaded messages through postMsg or their own channels.
     */
    public class MsgCallBackHandler extends IMsgCallBack {

        /**
         * Answer to getMsgByMsgType, posted on get_msg. errCode carries the total count, and
         * messages keep the order the store returned.
         */
        @Override
        public void OnGetMsg(String transId, boolean bSuccess, int totalNum, String sNextMarker,
                             EConvType conType, long rcverId, ArrayList<KookMsgDbDto> msgdtos) {
            KKMessageHolder holder = KKMessageHolder.obtain();
            holder.setConvType(conType);
            holder.setTargetId(rcverId);
            holder.setTransId(transId);
            holder.setErrCode(totalNum);
            holder.setConvType(conType);
            holder.addMessages(MsgUtils.getIMMessagesNotOrder(msgdtos, conType));
            MPBus.get().post("get_msg", holder);
        }

        @Override
        public void OnGetRecentMsg(String transId, EConvType eConvType, long lTargetId, ArrayList<KookMsgDbDto> msgDbDtoList, int errCode) {
        }

        /**
         * A system conversation with target 1 is treated as the reply to a transparent send, and
         * the send key becomes the transaction id of a callback holder. Any other event is the
         * result of a regular send, keyed by the client id in sendkey.
         */
        @Override
        public void OnSendMsg(EConvType convType, long rcverId, long sendkey, long ulClientMsgId, long ulServerId, int msgsendtime, int totalNum, int errcode) {
            if (convType == EConvType.ECONV_TYPE_SYSTEM && rcverId == 1) {
                FunctionInfo info = new FunctionInfo();
                info.setTransId(sendkey);
                info.setErrCode(errcode);
                FunctionInfoHolder holder = new FunctionInfoHolder();
                holder.setCallBack();
                holder.setFunctionInfo(info);
                functionCallBackRelay.accept(holder);
            } else {
                // The answer waits until sendMessage has posted the message it answers: posted
                // first, it would find no message to update and leave it sending.
                synchronized (RemoteMsgService.this) {
                }
                // The update names the message by client id and adds the server id, the member
                // count, a read count of 1, and the stored attachment state if there is one. Send
                // time is applied only when positive. Status becomes 2 on errcode 0 and 3
                // otherwise.
                IMMessage.UpdateBuilder imMessageBuilder = IMMessage.builder();
                imMessageBuilder.setTargetId(rcverId)
                        .setConvType(convType)
                        .setClientMsgId(sendkey)
                        .setSrvMsgId(ulServerId)
                        .setTotalUserNum(totalNum)
                        .setReadUserNum(1);
                KKFileLocalStatuInfo statuInfo = getFileLocalStatuInfo(convType, rcverId, sendkey);
                if (statuInfo != null) {
                    imMessageBuilder.setmAttachStatusInfo(statuInfo);
                }
                if (msgsendtime > 0) {
                    imMessageBuilder.setSendTime(msgsendtime);
                }
                if (errcode == 0) {
                    imMessageBuilder.setSendStatus((short) 2);
                } else {
                    imMessageBuilder.setSendStatus((short) 3);
                }
                //更新界面
                KKMessageHolder holder = KKMessageHolder.obtain();
                holder.addMessage(imMessageBuilder.build());
                holder.setTargetId(rcverId);
                holder.setConvType(convType);
                holder.setErrCode(errcode);
                messageStateChange(holder);
                // report code.
                String json = msgService.GetMsgExtData(convType, rcverId, ulServerId, "sensitive");
                // The sensitive entry attached by msgSensitiveFilter is read back using the new
                // server id. reportMsg does nothing when that value is empty.
                reportMsg(json, ulServerId);
            }
        }

        /**
         * Each forward produces two posts. First the forwarded copy is posted as a new message
         * (mask 0) in the destination conversation. Then a state change gives it its server id,
         * member count, send time, attachment state, and send status 2 or 3 by errCode.
         */
        @Override
        public void OnForwordMsg(String transId, EConvType convType, long rcverId, long msgId, int clientOrder, EConvType fwdConvType, KookMsgDbDto msgdto, int errCode) {
            KKMessageHolder holder = KKMessageHolder.obtain();
            ArrayList<KookMsgDbDto> dtos = new ArrayList<>();
            dtos.add(msgdto);
            holder.addMessages(MsgUtils.getIMMessages(dtos, fwdConvType));
            holder.setTransId(transId);
            holder.setConvType(fwdConvType);
            if (holder.getConvType() == EConvType.ECONV_TYPE_SINGLE) {
                holder.setTargetId(msgdto.getTargetId());
            } else {
                holder.setTargetId(msgdto.getTargetId());
            }
            holder.setMask(0);
            postMsg(holder);

            IMMessage.UpdateBuilder imMessageBuilder = IMMessage.builder();
            imMessageBuilder.setTargetId(msgdto.getTargetId())
                    .setConvType(fwdConvType)
                    .setClientMsgId(msgdto.getClientMsgId())
                    .setSrvMsgId(msgdto.getSrvMsgId())
                    .setTotalUserNum(msgdto.getTotalUserNum())
                    .setReadUserNum(1);
            KKFileLocalStatuInfo statuInfo = getFileLocalStatuInfo(fwdConvType, msgdto.getTargetId(), msgdto.getClientMsgId());
            if (statuInfo != null) {
                imMessageBuilder.setmAttachStatusInfo(statuInfo);
            }
            imMessageBuilder.setSendTime(msgdto.getSendTime());

            if (errCode == 0) {
                imMessageBuilder.setSendStatus((short) 2);
            } else {
                imMessageBuilder.setSendStatus((short) 3);
            }
            //更新界面
            KKMessageHolder holder1 = KKMessageHolder.obtain();
            holder1.addMessage(imMessageBuilder.build());
            holder1.setTargetId(msgdto.getTargetId());
            holder1.setConvType(fwdConvType);
            messageStateChange(holder1);
        }

        @Override
        public void OnSyncMsgs(String transId, EConvType convType, long rcverId, short syncType, ArrayList<KookMsgDbDto> msgs, int errcode) {

            String s = "OnSyncMsgs() called with: sTransId = [" + transId + "]," +
                    " eConvType = [" + convType + "], lTargetId = [" + rcverId + "]," +
                    " eSyncType = [" + syncType + "], msgs = [" + msgs + "]," +
                    " ErrRet = [" + errcode + "]";
            final short msgNum = 1;
            boolean updateLocal = false;
            // syncType 1 takes the new-message path. Any other value is posted as a mask 2 load
            // result, even when it is empty.
            if (syncType == msgNum) {
                updateLocal = true;
            }
            List<IMMessage> summarys = null;
            if (msgs != null && msgs.size() != 0) {
                summarys = MsgUtils.getIMMessages(msgs, convType);
                addMsgExtData(summarys);
                Collections.sort(summarys);
            }
            KKMessageHolder holder = KKMessageHolder.obtain();
            holder.addMessages(summarys);
            holder.setTransId(transId);
            holder.setConvType(convType);
            holder.setTargetId(rcverId);
            if (!updateLocal) {
                holder.setMask(2);
                postMsg(holder);
            } else if (summarys == null || summarys.isEmpty()) {
                return;
            } else {
                // Chat info is read once per batch, since every message in the batch shares
                // rcverId. The holder then goes out as mask 0 on newMsgObserver, chat_new_msg and
                // chat_msg.
                KKChatInfo kkChatInfo = RemoteMsgService.this.queryChatInfoFromDB(rcverId);
                if (kkChatInfo != null) {
                    MsgUtils.fillChatInfo(summarys, kkChatInfo);
                }
                holder.setMask(0);
                newMsgObserver.accept(holder);
                MPBus.get().post("chat_new_msg", holder);
                postMsg(holder);
            }
        }

        /**
         * 获取消息状态
         */
        @Override
        public void OnGetMsgStatus(String transId, EConvType eConvType, long lTargetId, EGetStatusType getType,
                                   ArrayList<MsgReadStatus> status, ArrayList<MsgReadNum> total, int ret) {
            // Read counts (GET_READ_USER_NUM) are dropped on error or when the list is empty.
            // Otherwise each count becomes a bare message with update state mask 4, and all are
            // posted as one mask 1 change. Reader lists (GET_READ_USER_LIST) are always posted on
            // chat_msg_readstatu with the error code, and are filled from the first status entry
            // only when ret is 0.
            if (getType == EGetStatusType.GET_READ_USER_NUM) {
                if (ret != 0) {
                    return;
                }
                if (total == null || total.isEmpty()) {
                    return;
                }
                KKMessageHolder holder = KKMessageHolder.obtain();
                for (MsgReadNum readNum : total) {
                    IMMessage message = IMMessage.obtain();
                    KKIMMessageFactory.initBaseMsg(message, eConvType, lTargetId);
                    message.getMsg().setmSrvMsgId(readNum.getUlSrvMsgId());
                    message.getMsg().setmReadUserNum(readNum.getUReadUserNum());
                    message.setUpdateStateMask(0x00000004);
                    holder.addMessage(message);
                }
                holder.setConvType(eConvType);
                holder.setTransId(transId);
                holder.setTargetId(lTargetId);
                RemoteMsgService.this.messageStateChange(holder);
            } else if (getType == EGetStatusType.GET_READ_USER_LIST) {
                KKMsgReadHolder kkMsgReadHolder = new KKMsgReadHolder();
                kkMsgReadHolder.setErrCode(ret);
                kkMsgReadHolder.setTargetId(lTargetId);
                kkMsgReadHolder.setTransId(transId);
                kkMsgReadHolder.setType(eConvType);
                if (ret == 0 && status != null && status.size() > 0) {
                    MsgReadStatus msgReadStatus = status.get(0);
                    for (Long uid : msgReadStatus.getLsReadUsersId()) {
                        // Ids of 0 or below are skipped in both loops. Readers are flagged true
                        // and members false.
                        if (uid <= 0) continue;
                        kkMsgReadHolder.addMsgReadInfo(new KKMsgReadInfo(uid, msgReadStatus.getUlSrvMsgId(), 0, true));
                    }
                    for (Long uid : msgReadStatus.getLsAllUsersId()) {
                        if (uid <= 0) continue;
                        kkMsgReadHolder.addAllUsersId(new KKMsgReadInfo(uid, msgReadStatus.getUlSrvMsgId(), 0, false));
                    }
                }
                MPBus.get().post("chat_msg_readstatu", kkMsgReadHolder);
            }

        }

        @Override
        public void OnSetMsgStatus(String sTransid, EConvType EConvType, long lTargetId, ArrayList<MsgReadInfo> readInfo, int ret) {
            // Nothing is posted when ret is non-zero or the list is null. Otherwise each
            // acknowledged message is marked read under update state mask 0x20.
            if (readInfo == null || ret != 0) {
                return;
            }
            KKMessageHolder holder = KKMessageHolder.obtain();
            for (MsgReadInfo readNum : readInfo) {
                IMMessage message = IMMessage.obtain();
                KKIMMessageFactory.initBaseMsg(message, EConvType, lTargetId);
                message.getMsg().setmSrvMsgId(readNum.getUlSrvMsgId());
                message.getMsg().setmReadFlag(true);
                message.setUpdateStateMask(0x00000020);
                holder.addMessage(message);
            }
            holder.setConvType(EConvType);
            holder.setTransId(sTransid);
            holder.setTargetId(lTargetId);
            RemoteMsgService.this.messageStateChange(holder);
        }

        @Override
        public void OnRecallMsg(String transId, EConvType eConvType, long lTargetId, long lSrvMsgid, int retCode) {
            // A message with server status 3 and update state mask 8 is added only when retCode is
            // 0, so a failure posts a holder with no messages and the error code. The same holder
            // goes to group_recall_msg and then to chat_msg as a change.
            KKMessageHolder holder = KKMessageHolder.obtain();
            holder.setTargetId(lTargetId);
            holder.setErrCode(retCode);
            holder.setTransId(transId);
            holder.setConvType(eConvType);
            holder.setMask(1);
            if (retCode == 0) {
                IMMessage imMessage = IMMessage.obtain();
                imMessage.setUpdateStateMask(0x00000008);
                imMessage.getMsg().setmSrvMsgStatus(3);
                imMessage.getMsg().setmSrvMsgId(lSrvMsgid);
                holder.addMessage(imMessage);
            }
            MPBus.get().post("group_recall_msg", holder);
            RemoteMsgService.this.messageStateChange(holder);
        }

        @Override
        public void OnModifyMsg(String transId, EConvType enumConvType, long lTargetId, long ulServerId,
                                int retCode, KookMsgDbDto msg, boolean bOnline) {
            // On success, the rewritten message joins the holder with its attachments and server
            // status. It is posted as a change and on group_recall_msg. An online modification
            // also gets chat info filled in and goes to newMsgObserver.
            KKMessageHolder holder = KKMessageHolder.obtain();
            holder.setTargetId(lTargetId);
            holder.setErrCode(retCode);
            holder.setTransId(transId);
            holder.setConvType(enumConvType);
            holder.setbOnline(bOnline);
            holder.setMask(1);
            if (retCode == 0) {
                IMMessage message = IMMessage
                        .builder()
                        .setMsgJson(msg.getMsg())
                        .setAttrArray(msg)
                        .setTargetId(lTargetId)
                        .setConvType(enumConvType).setSrvMsgId(msg.getSrvMsgId())
                        .setSrvMsgStatu(msg.getSrvMsgStatus())
                        .build();
                long uid = KKService.getInstance().getComponent(RemoteAuthService.class).getUid();
                message.getMsg().setSelfUid(uid);
                holder.addMessage(message);
            }
            RemoteMsgService.this.messageStateChange(holder);
            MPBus.get().post("group_recall_msg", holder);
            if (bOnline) {
                KKChatInfo kkChatInfo = RemoteMsgService.this.queryChatInfoFromDB(lTargetId);
                if (kkChatInfo != null) {
                    MsgUtils.fillChatInfo(holder.getMessageList(), kkChatInfo);
                }
                RemoteMsgService.this.newMsgObserver.accept(holder);
            }
        }

        @Override
        public void OnMsgsModified(ArrayList<KookMsgDbDto> msgdtos, boolean bOnline) {
            // Batch form of OnModifyMsg. The messages may span several conversations, so the
            // holder is flagged as a multi-message change and each message carries its own target
            // and type.
            KKMessageHolder holder = KKMessageHolder.obtain();
            holder.setbOnline(bOnline);
            holder.setMask(1);
            holder.setMultiMsgChange(true);
            // chachinfo
            HashMap<Long, KKChatInfo> chatInfoHashMap = new HashMap<>();
            Logger.debug("OnMsgsModified msg Size:%s, onLine:%s", msgdtos.size(), bOnline);
            for (KookMsgDbDto dto : msgdtos) {
                long lTargetId = dto.getTargetId();
                IMMessage message = IMMessage
                        .builder()
                        .setMsgJson(dto.getMsg())
                        .setTargetId(lTargetId)
                        .setConvType(EConvType.values()[dto.getConvType()]).setSrvMsgId(dto.getSrvMsgId())
                        .setSrvMsgStatu(dto.getSrvMsgStatus())
                        .setSendTime(dto.getSendTime())
                        .build();
                long uid = KKService.getInstance().getComponent(RemoteAuthService.class).getUid();
                message.getMsg().setSelfUid(uid);
                holder.addMessage(message);
                // Chat info is looked up once per target and remembered, including misses stored
                // as null, so five messages across two targets cost two database reads.
                if (bOnline) {
                    if (chatInfoHashMap.containsKey(lTargetId)) {
                        KKChatInfo kkChatInfo = chatInfoHashMap.get(lTargetId);
                        if (kkChatInfo != null) {
                            MsgUtils.fillChatInfo(message, kkChatInfo);
                        }
                    } else {
                        KKChatInfo kkChatInfo = RemoteMsgService.this.queryChatInfoFromDB(lTargetId);
                        chatInfoHashMap.put(lTargetId, kkChatInfo);
                        if (kkChatInfo != null) {
                            MsgUtils.fillChatInfo(message, kkChatInfo);
                        }
                    }
                }

            }
            RemoteMsgService.this.messageStateChange(holder);
            if (bOnline) {
                RemoteMsgService.this.newMsgObserver.accept(holder);
            }
        }

        @Override
        public void OnLoadMsgs(String transId, EConvType convType, long rcverId, long msgId,
                               int uClientOrder, EMsgLoadDirection direction,
                               boolean bIncludeCurrent, int nLoadMsgNum,
                               ArrayList<KookMsgDbDto> files, boolean bIsOver, int completeLoadNum) {
            // The holder's end flag receives the inverse of bIsOver. The server id and biz fields
            // are filled with -1, since they are used only by attachment loads.
            onLoadMsgCall(transId, convType, rcverId, files, !bIsOver, -1, -1, -1, completeLoadNum);
        }

        @Override
        public void OnLoadMsgsWithAtt(String sTransid, EConvType conType, long rcverId, long msgId,
                                      long lChannelId, int subId, int msgType,
                                      EMsgLoadDirection direction, boolean bIncludeCurrent, int nLoadMsgNum,
                                      ArrayList<KookMsgDbDto> files, boolean isOver, int completeLoadNum) {
            // msgId, subId and msgType fill the srvMsgId, bizType and bizStatus parameters of
            // onLoadMsgCall, in that order.
            onLoadMsgCall(sTransid, conType, rcverId, files, !isOver, msgId, subId, msgType, completeLoadNum);
        }

        @Override
        public void OnTransparentMsg(int iFuncId, String sValue, boolean online) {
            // Single transparent message: the raw value is kept as given, with the reported online
            // flag.
            FunctionInfo functionInfo = new FunctionInfo(iFuncId, sValue, online);
            notifyNewFunction(functionInfo);
        }

        @Override
        public void OnTransparentNotice(int iFuncId, String sValue) {
            // Notices are always marked online and are forwarded only when their JSON parses.
            FunctionInfo functionInfo = new FunctionInfo();
            functionInfo.setOnLine(true);
            if (functionInfo.fromJson(sValue)) {
                notifyNewFunction(functionInfo);
            }
        }

        @Override
        public void OnTransparentMsgs(ArrayList<TransparentMsg> transparentMsg, boolean online) {
            // Each message is added even if its JSON fails to parse, and the batch goes out as one
            // holder.
            Logger.debug("OnTransparentMsgs msg Size:%s, isOnline:%s", transparentMsg.size(), online);
            FunctionInfo functionInfo;
            List<FunctionInfo> functionInfos = new ArrayList<FunctionInfo>();
            for (TransparentMsg transParMsg : transparentMsg) {
                functionInfo = new FunctionInfo();
                functionInfo.fromJson(transParMsg.getSVal());
                functionInfo.setOnLine(online);
                functionInfos.add(functionInfo);
            }
            notifyNewFunctionList(functionInfos, online);
        }

        @Override
        public void OnMsgStatusChange(EConvType eConvType, long lTargetId, ArrayList<MsgReadNum> status) {
            // Pushed read-count changes become bare messages with update state mask 0x100000,
            // posted as a change on chat_msg and on chat_msg_status_change.
            if (status == null || status.isEmpty()) {
                return;
            }
            if (status == null || status.isEmpty()) {
                return;
            }
            KKMessageHolder holder = KKMessageHolder.obtain();
            for (MsgReadNum readNum : status) {
                IMMessage message = IMMessage.obtain();
                KKIMMessageFactory.initBaseMsg(message, eConvType, lTargetId);
                message.getMsg().setmSrvMsgId(readNum.getUlSrvMsgId());
                message.getMsg().setmReadUserNum(readNum.getUReadUserNum());
                message.setUpdateStateMask(0x00100000);
                holder.addMessage(message);
            }
            holder.setConvType(eConvType);
            holder.setTargetId(lTargetId);
            RemoteMsgService.this.messageStateChange(holder);
            MPBus.get().post("chat_msg_status_change", holder);
        }

        @Override
        public void OnMsgAttachmentDownload(String transId, EConvType convType,
                                            long rcverId, long msgClientId,
                                            String fileid, int att_type,
                                            int progress, String path,
                                            int errcode) {
            // Maps the result to a file state: 2 when errcode is 0, 5 for errcode 10001013, and 3
            // for any other error. The update names the message only by client id and carries the
            // path, file id and type; the progress value is not forwarded.
            KKMessageHolder holder = KKMessageHolder.obtain();
            holder.setTargetId(rcverId);
            holder.setErrCode(errcode);
            holder.setTransId(transId);
            holder.setConvType(convType);
            holder.setMask(1);
            int state = 3;
            if (errcode == 0) {
                state = 2;
            } else {
                if (errcode == 10001013) {
                    state = 5;
                }
            }
            KKFileLocalStatuInfo statuInfo = new KKFileLocalStatuInfo();
            statuInfo.setmNStatus((byte) state);
            statuInfo.setmSLocalPath(path);
            statuInfo.setmSFileId(fileid);
            statuInfo.setType(att_type);
            IMMessage message = IMMessage.builder().setClientMsgId(msgClientId).setmAttachStatusInfo(statuInfo).build();
            holder.addMessage(message);
            RemoteMsgService.this.messageStateChange(holder);
        }
    }
}
