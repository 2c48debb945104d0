/*
 * Declares the messaging API the SDK wrapper exposes. It has long-lived Observable streams that
 * push KKConversationHolder, KKMessageHolder, KKChatInfoHolder and KKMsgReadHolder batches,
 * one-shot queries that emit messages or conversations, and commands for sending, deleting,
 * downloading attachments and changing conversation settings. Streams and queries deliver through
 * RxJava Observable, while void commands hand nothing back to the caller directly. @Keep tells the
 * Android shrinker to keep the interface and its method names. Several operations come as
 * overloads, so the argument types decide which one is called.
 */
package com.zallavo.sdk.wrapper.msg;

import androidx.annotation.Keep;

import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.api.EMsgContentType;
import com.zallavo.sdk.wrapper.KKResult;
import com.zallavo.sdk.wrapper.function.json.ChatTyping;
import com.zallavo.sdk.wrapper.msg.model.ForwardInfo;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKConversation;
import com.zallavo.sdk.wrapper.msg.model.KKFileLocalStatuInfo;
import com.zallavo.sdk.wrapper.msg.model.KKMsgReadInfo;

import io.reactivex.Observable;

import java.util.List;

@Keep
public interface MsgService {


    /**
     * 获取离线会话列表/更新当前聊天列表
     */
    Observable<KKConversationHolder> conversationCome();

    /**
     * 获取会话列表 初始化加载
     */
    Observable<List<KKConversation>> getAllConversation();

    /**
     * 获取会话列表 初始化加载(缓存)
     */
    List<KKConversation> getCacheAllConversation();

    /**
     * 删除所有会话
     */
    void deleteAllConversation();

    /**
     * 获取当前聊天对象 最新的会话信息
     */
    Observable<KKConversation> queryConvFromDB(EConvType convType, long targetId);

    /**
     * 删除会话
     */
    void deleteConversation(EConvType convType, long targetId);

    /**
     * 同步远端会话
     */
    void asyGetSynConveresation();

    /**
     * 获取指定会话 会话编辑
     */
    KKConversation getConversation(EConvType convType, long targetId);


    /**
     * 新消息来临
     */
    Observable<KKMessageHolder> newMsgCome();

    /**
     * Emits the same KKMessageHolder type as newMsgCome; subscribers can tell holders apart by
     * mask, checked against the KKMessageHolder constants.
     */
    Observable<KKMessageHolder> msgCome();

    /**
     * 本地消息版本变更
     */
    Observable<KKMessageHolder> msgStatusChange();

    /**
     * 消息撤回
     */
    Observable<KKMessageHolder> msgRecall();

    /**
     * 获取当前会话信息
     */
    Observable<KKChatInfoHolder> getChatInfo(EConvType convType, long targetId);

    /**
     * 获取会话消息
     */
    Observable<List<IMMessage>> getChatMessage(long targetId, int baseMsgId, EConvType convType);

    /**
     * 获取消息通过本地id
     */
    Observable<IMMessage> getMessageByClientMsgId(long clientID, long srcMsgId, EConvType convType);

    /**
     * 获取消息通过服务器id
     */
    Observable<IMMessage> getMessageBySrvMsgId(long service, long srcMsgId, EConvType convType);

    /**
     * * 更新消息
     */

    void updateMessage(IMMessage msg);

    void modifyMsg(IMMessage oldMsg);

    /**
     * 解锁消息
     */
    void unlockMsg(IMMessage msg);

    /**
     * * 更新会话合并消息
     */
    void updateConversation(KKConversation conversation);

    /**
     * //插入消息
     */
    void sendMessage(IMMessage msg);

    /**
     * 进入会话
     */
    void startChat(EConvType convType, long targetId);

    /**
     * 发送已读
     *
     */
    boolean clearUnReadCount(EConvType convType, long targetId);

    /**
     * 退出会话
     */

    void stopChat();

    /**
     * 拉取消息
     */


    Observable<List<IMMessage>> loadChatMsgs(EConvType convType, long chatId, long baseMsgId, int msgCount, boolean bUpFlag, boolean bConv, int reqType);

    /**
     * Loads messages relative to one message, given by srcMsgId; nearCount and upDown are plain
     * ints whose accepted values are set by the implementation.
     */
    Observable<List<IMMessage>> loadMsgLocation(EConvType convType, long chatId, long srcMsgId, int nearCount, int upDown, int reqType);

    /**
     * Emits a KKMsgReadHolder for one message, whose readInfoList and allUsersId lists carry the
     * read-status entries.
     */
    Observable<KKMsgReadHolder> getGroupSingleMsgUserListReadStatus(EConvType convType, long chatId, long srcMsgId);

    /**
     * Takes both a client base id and a server base id, plus filter and attribute ints, unlike
     * loadChatMsgs, which takes only baseMsgId.
     */
    Observable<List<IMMessage>> loadChatMsgsWithAttr(EConvType convType, long chatId, long baseMsgId, long baseSrcMsgId, int pageSize, int filterMsgType, int attr, boolean bUpFlag, boolean bConv, int related_ids);

    Observable<List<IMMessage>> loadLocalChatMsgByMsgType(EConvType convType, long chatId, int msgType, long baseMsgId, int msgCount, boolean bUpFlag, int attr, int reqType);

    /**
     * Many of its parameters are adjacent ints, so the compiler cannot catch two swapped
     * arguments; check the order against the signature when calling it.
     */
    Observable<List<IMMessage>> loadLocalChatMsgByMsgType2(EConvType convType, long chatId, int filterMsgType, int fileType, int fileOending, long base_ClientMsgId, int pageSizeFlag, boolean upFlag, int onlySendersFlag, int relatedIds);

    /**
     * Returns a KKMessageHolder rather than a bare list, so the caller also gets the holder's
     * error code and end flag alongside the messages.
     */
    Observable<KKMessageHolder> getMsgByType(int msgType, long senderId, int count, long baseMsgId, int reqType);


    /**
     * 下载文件
     */
    void downloadAttachments(EConvType convType, long chatId, long clientMsgId, EMsgContentType type, String fileUrl, String fileBoxUrl, int retry, boolean bForce);

    /**
     * 下载消息附件
     */
    void downloadMsgAttachments(EConvType convType, long chatId, long clientMsgId, String fileUrl, int type, int retry, boolean bForce);

    /**
     * 获取文件的的下载进度
     */
    Observable<KKFileLocalStatuInfo> getFileLocalStatuInfo(EConvType convType, long chatId, long clientMsgId);

    /**
     * List overload of getFileLocalStatuInfo: it takes messages and emits a list of messages
     * instead of one KKFileLocalStatuInfo.
     */
    Observable<List<IMMessage>> getFileLocalStatuInfo(List<IMMessage> listMsg);

    /**
     * 保存文件的下载进度
     */
    void saveFileLocalStatuInfo(EConvType convType, long chatId, long clientMsgId, KKFileLocalStatuInfo fileLocalStatuInfo);

    //发送正在输入状态
    void sendTypingStatus(ChatTyping typing);


    void asySetMsgReadStatus(EConvType convType, long chatId, List<KKMsgReadInfo> lsReadInfo);//批量设置消息阅读状态

    void asyGetMsgReadStatus(EConvType convType, long chatId, List<Long> lsClientMsgId);//批量获取消息阅读状态

    /**
     * 清空会话消息
     *
     * @param convType 会话类型
     * @param chatId   会话id
     */

    void clearConvMsgs(EConvType convType, long chatId);

    /**
     * Deletes one message by ids and returns nothing; the list overload below returns an
     * Observable<Boolean> instead.
     */
    void deleteMsg(EConvType convType, long chatId, long serverMsgId, int arrayClientMsgId, long cliendMsgId, boolean bLoacl);
    void forwardMsg(List<ForwardInfo> forwardInfos);

    Observable<Boolean> deleteMsg(List<IMMessage> msgList, boolean bLocal);

    /**
     * Each mute and subscribe setting has a boolean overload and an int overload; Java picks by
     * argument type, so passing true and passing 1 call different methods.
     */
    void settingConvMuteNotify(EConvType convType, long targetId, boolean statu);
    void settingConvSubscribeNotify(EConvType convType, long targetId, boolean s);
    Observable<Boolean> isConvStick(EConvType convType, long targetId);

    void settingConvMuteNotify(EConvType convType, long targetId, int i);
    void settingConvSubscribeNotify(EConvType convType, long targetId, int RemindType);
    void conversationStick(EConvType convType, long targetId, boolean statu);
    /**
     * 设置监控列表
     *
     * @param convType 会话类型
     * @param targetId 会话id
     * @param status   添加或者移除
     */
    void updateConvRemindType(EConvType convType, long targetId, int status);

    /**发起撤回
     * sLocalData 业务侧控制端数据透传标识
     */
    Observable<KKResult> recallMsg(EConvType convType, long chatId, long serverMsgId, long cliendMsgId,String sLocalData);
    void addDraft(EConvType convType, long chatId, String content);
    /**
     * 语音消息添加语音转文字
     */
    Observable<Boolean> addAudioRemark(IMMessage imMessage, String mark);

    /**
     * 文件下载错误码上报
     */
    Observable<String> attachmentErrCode(IMMessage imMessage);

    /**
     * Both counts return an int synchronously, unlike most queries here, which go through
     * Observable.
     */
    int getFilterConversationUnReadCount();
    int getAllConversationUnReadCount();
    /**
     * List overload of sendMessage(IMMessage); which one runs depends only on the argument type.
     */
    void sendMessage(List<IMMessage> listMsg);
}
