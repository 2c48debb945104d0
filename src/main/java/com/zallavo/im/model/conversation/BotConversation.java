/*
 * Adapts a BotInfo into a Conversation so that a bot can appear in the conversation list and open
 * a chat. The name, icon, target id and summary all come from the BotInfo, and the summary is the
 * bot's description rather than a message. The counters, draft and flags are fixed constants, so a
 * bot row never shows unread counts, a time or a pin. The conversation type is always single, and
 * the id is built from that type and the bot id.
 */
package com.zallavo.im.model.conversation;

import android.content.Context;

import com.zallavo.im.net.http.response.bot.BotInfo;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.MsgUtils;
import com.zallavo.sdk.wrapper.msg.model.KKConversation;

public class BotConversation extends Conversation {
    public BotInfo botInfo;

    /**
     * Creates an empty KKConversation so that base-class members that read the conversation field,
     * such as isMsgNotice and compareTo, have an object and not null.
     */
    public BotConversation(BotInfo botInfo) {
        this.botInfo = botInfo;
        conversation = new KKConversation();
    }

    @Override
    public String getId() {
        return MsgUtils.getConversationId(getConvType(), getTargetId());
    }

    @Override
    public long getTargetId() {
        return botInfo.getBotId();
    }

    @Override
    public String getTargetLabel() {
        return null;
    }

    @Override
    public boolean needShowName() {
        return false;
    }

    @Override
    public String getName() {
        return botInfo.getName();
    }

    @Override
    public String getMediaId() {
        return botInfo.getIconFid();
    }

    @Override
    public String getDraft() {
        return null;
    }

    @Override
    public long getUnReadCount() {
        return 0;
    }

    @Override
    public long getLastMsgTime() {
        return 0;
    }

    @Override
    public String getSendName() {
        return null;
    }

    @Override
    public long getStickTime() {
        return 0;
    }

    @Override
    public boolean hasGroupNotice() {
        return false;
    }

    @Override
    public boolean hasGroupKeyword() {
        return false;
    }

    @Override
    public boolean hasRemindAtMe() {
        return false;
    }

    @Override
    public boolean hasFollow() {
        return false;
    }

    @Override
    public boolean audioHadPlayed() {
        return true;
    }

    @Override
    public String getLastMsgSummary(Context context) {
        return botInfo.getDesc();
    }

    @Override
    public long clearUnReadCount() {
        return 0;
    }

    @Override
    public EConvType getConvType() {
        return EConvType.ECONV_TYPE_SINGLE;
    }

    @Override
    public void onItemClick(Context context) {
        ChatActivity.start(context, getTargetId(), getConvType(), getName());
    }
}
