/*
 * Static helpers that turn stored message and conversation records into wrapper models and build
 * local tips messages. The message converters read the signed-in uid and cid from the auth
 * component once per call and pass them to KKIMMessageFactory for each record, dropping records
 * the factory rejects. The conversation converter filters records through checkConvDto before
 * building models. Other helpers split long text into 5000-character chunks, attach a chat info to
 * messages, build conversation ids and models, and check the size of combined-message JSON.
 */
package com.zallavo.sdk.wrapper.msg;

import androidx.annotation.Keep;

import com.zallavo.sdk.KKService;
import com.zallavo.sdk.api.ChatInfo;
import com.zallavo.sdk.api.ConvDto;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.api.KookMsgDbDto;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKChatInfo;
import com.zallavo.sdk.wrapper.msg.model.KKConversation;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;
import com.zallavo.sdk.wrapper.msg.model.element.KKTipsContent;
import com.zallavo.sdk.wrapper.msg.model.element.KKTipsElement;
import com.zallavo.sdk.wrapper.msg.model.element.TipsUser;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDept;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDetailInfo;

import app.auth5.RemoteAuthService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

@Keep
public class MsgUtils {
    /**
     * Longest chunk that splitMsg emits; longer text is cut into pieces of exactly this many
     * characters plus a shorter remainder.
     */
    public static final int MAX_COUNT = 5000;
    /**
     * Upper bound, in characters, on the JSON of a combined message's first element;
     * checkCombineMsgJsonCount treats it as inclusive.
     */
    public static final int COMBINE_MAX_COUNT = 100000;



    /**
     * Converts records in reverse, so input [a, b, c] yields [c', b', a']. A record for which the
     * factory returns null is left out, so the result can be shorter than the input. pMsgList must
     * not be null.
     */
    public static List<IMMessage> getIMMessages(ArrayList<KookMsgDbDto> pMsgList, EConvType type) {
        List<IMMessage> msgList = new ArrayList<>(pMsgList.size());
        // uid and cid are shared by all records of this call; uid is also set as the self uid of
        // each built message.
        long uid = KKService.getInstance().getComponent(RemoteAuthService.class).getUid();
        long cid = KKService.getInstance().getComponent(RemoteAuthService.class).getCid();
        //List需要倒序插入
        for (int i = pMsgList.size() - 1; i >= 0; i--) {
            IMMessage message = KKIMMessageFactory.createMsg(pMsgList.get(i), type, uid, cid);
            if (null != message) {
                message.getMsg().setSelfUid(uid);
                msgList.add(message);
            }
        }
        return msgList;
    }

    /**
     * Same conversion as getIMMessages but keeps the input order, so [a, b, c] gives [a', b', c'].
     */
    public static List<IMMessage> getIMMessagesNotOrder(ArrayList<KookMsgDbDto> pMsgList, EConvType type) {
        List<IMMessage> msgList = new ArrayList<>(pMsgList.size());
        long uid = KKService.getInstance().getComponent(RemoteAuthService.class).getUid();
        long cid = KKService.getInstance().getComponent(RemoteAuthService.class).getCid();

        for (int i = 0; i < pMsgList.size() ; i++) {
            IMMessage message = KKIMMessageFactory.createMsg(pMsgList.get(i), type, uid,cid);
            if (null != message) {
                message.getMsg().setSelfUid(uid);
                msgList.add(message);
            }
        }
        return msgList;
    }

    /**
     * Returns an empty list, never null, for a null input; records failing checkConvDto are
     * skipped.
     */
    public static List<KKConversation> getKKConversations(ArrayList<ConvDto> pConvList) {
        List<KKConversation> kkConversationList = new ArrayList<>();
        if (pConvList==null){
            return kkConversationList;
        }
        for (ConvDto convDto : pConvList) {
            if (!MsgUtils.checkConvDto(convDto)){
                continue;
            }
            KKConversation kkConversation = KKConversation.obtain();
            kkConversation.initFromConvDto(convDto);
            //避免重复
            if (!kkConversationList.contains(kkConversation)){
                kkConversationList.add(kkConversation);
            }

        }
        return kkConversationList;
    }

    /**
     * Rejects null records, a missing or unknown conversation type, and target uid 0 or 1; every
     * other record passes.
     */
    public static boolean checkConvDto(ConvDto convDto) {
        if (convDto == null) {
            return false;
        }
        if (convDto.getConversationType() == null){
            return false;
        }
        if (convDto.getConversationType() == EConvType.ECONV_TYPE_UNKNOWN) {
            return false;
        }
        if (convDto.getTargetUid() == 0) {
            return false;
        }

        if (convDto.getTargetUid() == 1) {
            return false;
        }

        return true;
    }

    /**
     * Chunks are taken from the front, so 12000 characters give pieces of 5000, 5000 and 2000.
     * Text of 5000 or fewer characters, including an empty string, gives one element, and a null
     * argument throws NullPointerException.
     */
    public static List<String> splitMsg(String mMsg) {
        List<String> list = new ArrayList<>();
        String tempMsg = mMsg;
        while (tempMsg.length() > MAX_COUNT) {
            if (tempMsg.length() > MAX_COUNT) {
                list.add(tempMsg.substring(0, MAX_COUNT));
                tempMsg = tempMsg.substring(MAX_COUNT, tempMsg.length());
            }
        }
        // The remainder is always added, so the returned list is never empty.
        list.add(tempMsg);
        return list;
    }

    /**
     * A null list is ignored, and null entries are skipped by the single-message overload; the
     * same chatInfo instance is set on every message.
     */
    public static void fillChatInfo(List<IMMessage> pMessages, KKChatInfo chatInfo) {
        if (pMessages == null) {
            return;
        }
        for (IMMessage pMessage : pMessages) {
            fillChatInfo(pMessage, chatInfo);
        }
    }

    public static void fillChatInfo(IMMessage pMessage, KKChatInfo chatInfo) {
        if (pMessage == null) {
            return;
        }
        pMessage.setChatInfo(chatInfo);
    }


    /**
     * Marks the message local-only and sets its type before handing it with pType and pId to
     * initBaseMsg, then adds the element.
     */
    public static IMMessage buildLocalTipsMsg(KKTipsElement pElement, EConvType pType, long pId) {
        IMMessage imMessage = new IMMessage();
        imMessage.setOnlySaveLocal(true);
        // tips message type
        imMessage.getMsg().setmMsgType((short) 11);
        KKIMMessageFactory.initBaseMsg(imMessage, pType, pId);
        imMessage.addElement(pElement);
        return imMessage;
    }

    /**
     * Wraps sender, receivers, event and notify text into one KKTipsContent held by a new element
     * tagged with pType.
     */
    public static KKTipsElement buildTipsElement(int pType, String pEvent, TipsUser pSender, ArrayList<TipsUser> pReceivers, String pNotify) {
        KKTipsElement element = new KKTipsElement();
        element.setEventType(pType);
        KKTipsContent content = new KKTipsContent();
        content.setEvent(pEvent);
        content.setReceiver(pReceivers);
        content.setNotify(pNotify);
        content.setSender(pSender);
        element.setTipsContent(content);
        return element;
    }

    /**
     * Joins the type's string form and the target id with '#', so the same pair always gives the
     * same id.
     */
    public static String getConversationId(EConvType pConvType, long pTargetId) {
        return pConvType + "#" + pTargetId;
    }

    /**
     * Builds a new model from a ChatInfo: the chat id becomes the target uid, and draft, sticky
     * time and message setting are copied over. pChatInfo must not be null.
     */
    public static KKConversation getConversation(ChatInfo pChatInfo, EConvType pEConvType) {
        KKConversation conversation = KKConversation.obtain();
        conversation.setConvType(pEConvType);
        conversation.setmDraft(pChatInfo.getDraft());
        conversation.setmTargetUid(pChatInfo.getChatId());
        conversation.setmStickTime(pChatInfo.getStickyTime());
        conversation.setmMsgNotifySetting(pChatInfo.getMsgSetting());
        return conversation;
    }

    /**
     * Returns false for a null message or when serializing the first element throws, and true when
     * there is no first element. Otherwise it returns true only if the JSON text is at most 100000
     * characters: 100000 passes and 100001 fails.
     */
    public static boolean checkCombineMsgJsonCount(IMMessage mRawMessage) {
         boolean result= false;
        if (mRawMessage!= null){
           if (mRawMessage.getFirstElement() != null) {
                try {
                    if (mRawMessage.getFirstElement().toJson().toString().length() <= COMBINE_MAX_COUNT)
                        result = true;
                } catch (JSONException e) {
                    result = false;
                    e.printStackTrace();
                }
            }else result=true;
        }
        return result;
    }

    /**
     * Maps each department to its name, in order. It returns null rather than an empty list when
     * there is no department list, and pDetailInfo must not be null.
     */
    public static List<String> getDeptList(KKUserDetailInfo pDetailInfo){
        List<KKUserDept> deptList = pDetailInfo.getDeptList();
        if (deptList == null ){
            return null;
        }
        List<String> list = new ArrayList<>();
        for (KKUserDept kkUserDept:deptList){
            list.add(kkUserDept.getmSDeptName());
        }
        return list;

    }

}
