/*
 * Wraps a stored KKConversation for the conversation list, parsing its saved latest-message JSON
 * into a Message once at construction. Most getters pass straight through to the KKConversation,
 * while the display name, the summary and the voice-played state also depend on the parsed
 * message. The other methods treat that message as possibly null. update merges a newer instance
 * and swaps the message only when the incoming conversation reports that its message text changed.
 * clearUnReadCount zeroes the local count and then asks MsgService to clear the stored one.
 */
package com.zallavo.im.model.conversation;

import android.content.Context;
import android.text.TextUtils;

import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.im.model.chatmessage.MessageFactory;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKConversation;

import app.common.AppGlobals;
import app.common.KvStringMapping;

public class ChatConversation extends Conversation {

    public Message message;

    public ChatConversation(KKConversation conversation) {
        this.conversation = conversation;
        //latest msg
        IMMessage imMessage = IMMessage.obtain();
        // The self uid is set before fromJson, so the message knows the current user when it is
        // parsed; with empty text the message is built from the blank IMMessage.
        imMessage.getMsg().setSelfUid(KKClient.getService(AuthService.class).getUid());

        if (!TextUtils.isEmpty(conversation.getmMsgText())) {
            imMessage.getMsg().fromJson(conversation.getmMsgText());
        }
        message = MessageFactory.getMessage(imMessage);
    }

    @Override
    public String getId() {
        return conversation.getId();
    }

    @Override
    public long getTargetId() {
        return conversation.getmTargetUid();
    }

    @Override
    public String getTargetLabel() {
        return "";
    }

    @Override
    public boolean needShowName() {
        if (null == message) {
            return true;
        }
        if (getConvType() == EConvType.ECONV_TYPE_SINGLE) {
            return false;
        } else {
            return message.needShowNameForSummary();
        }
    }

    @Override
    public String getName() {
        if (getConvType() == EConvType.ECONV_TYPE_SINGLE) {
            //单聊会话展示单聊人姓名
            if (null != message && message.getMessage().getMsg().getmFromUid() == getTargetId()) {
                if (!TextUtils.isEmpty(message.getSendName())) {
                    //缓存名称
                    conversation.setName(message.getSendName());
                    return message.getSendName();
                }
            }
        }
        if (null != conversation) {
            String name = conversation.getName();
            Integer integer = KvStringMapping.INSTANCE.getStringId(conversation.getmTargetUid());
            if (null != integer) {
                try {
                    name = AppGlobals.appContext.getString(integer);
                } catch (Exception ingore) {
                }
            }
            return name;
        } else {
            return "";
        }
    }

    @Override
    public String getMediaId() {
        return conversation.getHeadFid();
    }

    @Override
    public String getDraft() {
        return conversation.getmDraft();
    }

    @Override
    public long getUnReadCount() {
        return conversation.getUnReadCount();
    }

    @Override
    public long getLastMsgTime() {
        // Only this getter guards against a missing conversation and gives 0 when there is none.
        if (null != conversation) {
            return conversation.getTime();
        }
        return 0l;
    }

    @Override
    public String getSendName() {
        if (null == message) {
            return "";
        }
        return message.getSendName();
    }

    @Override
    public long getStickTime() {
        return conversation.getmStickTime();
    }

    @Override
    public EConvType getConvType() {
        return conversation.getConvType();
    }

    /**
     * Reports true only when the stored message status equals 1, and always false when the parsed
     * message type is 11.
     */
    public boolean isLastMsgSending() {
        if ( null != message && message.getMsgType() == 11 ) {
            return false;
        }
        return conversation.getmMsgStatus() == 1;
    }

    @Override
    public boolean hasGroupNotice() {
        return conversation.hasGroupNotice();
    }

    @Override
    public boolean hasGroupKeyword() {
        return conversation.hasGroupKeyword();
    }

    @Override
    public boolean hasRemindAtMe() {
        return conversation.hasRemindAtMe();
    }

    @Override
    public boolean hasFollow() {
        return conversation.hasFollow();
    }

    @Override
    public boolean audioHadPlayed() {
        //语音消息是否已播放

        if( null == message ){
            return true;
        }

        if( message.getMsgType() != 5 ){
            return true;
        }

        return conversation.ismHadPlayed();
    }

    @Override
    public void update(Conversation other) {
        // The cast throws ClassCastException if other is not a ChatConversation. When the text has
        // not changed, the message parsed at construction is kept.
        ChatConversation chatConversation = (ChatConversation) other;
        this.conversation.update(chatConversation.conversation);
        if (chatConversation.conversation.isUpdateMsgText()) {
            //update latest msg
            this.message = chatConversation.message;
        }
    }

    @Override
    public String getLastMsgSummary(Context context) {
        if(null != message) {
            return message.getSummary(context);
        }else {
            return null;
        }
    }

    @Override
    public long clearUnReadCount() {
        // The local count is zeroed before the service call, so the list shows 0 at once; the
        // return value is always 0.
        conversation.setUnReadCount(0);
        KKClient.getService(MsgService.class).clearUnReadCount(conversation.getConvType(), conversation.getmTargetUid());
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ChatConversation)) {
            return false;
        }
        ChatConversation conversation = (ChatConversation) o;
        return this.conversation.equals(conversation.conversation);
    }

    @Override
    public void onItemClick(Context context) {

        // The title comes from the stored name and the KvStringMapping resource only; unlike
        // getName, it does not use the latest message's sender name.
        String s = conversation.getName();
        Integer integer = KvStringMapping.INSTANCE.getStringId(conversation.getmTargetUid());
        if (null != integer) {
            s = context.getString(integer);
        }
        ChatActivity.start(context, conversation.getmTargetUid(), conversation.getConvType(), s);

    }

}
