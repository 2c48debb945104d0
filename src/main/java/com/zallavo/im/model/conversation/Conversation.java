/*
 * Defines the common shape of a conversation-list entry around a KKConversation, with abstract
 * getters for display data and per-item click handling. Pinning and deletion are forwarded to
 * MsgService, keyed by the conversation type and target id that each subclass supplies. Sort order
 * is delegated to the wrapped KKConversation's compareTo, so subclasses must give the conversation
 * field a value.
 */
package com.zallavo.im.model.conversation;

import android.content.Context;

import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.KKConversation;

public abstract class Conversation implements Comparable {

    public KKConversation conversation;
    public String name;

    public boolean isMsgNotice(){
        return conversation.isMsgNotice();
    }

    public boolean isStick() {
        // Pinned means a stick time above 0, so a time of 0 or any negative value reads as not
        // pinned.
        return getStickTime() > 0;
    }

    public void stick(boolean isStick) {
        KKClient.getService(MsgService.class).conversationStick(getConvType(), getTargetId(), isStick);
    }

    public void delete() {
        KKClient.getService(MsgService.class).deleteConversation(getConvType(), getTargetId());
    }

    public abstract String getId();

    public abstract long getTargetId();

    public abstract String getName();

    public abstract String getMediaId();

    public abstract String getDraft();

    public abstract long getUnReadCount();

    public abstract long getLastMsgTime();

    public abstract String getSendName();

    public abstract long getStickTime();

    public abstract EConvType getConvType();

    public abstract String getTargetLabel();

    public abstract boolean needShowName();

    public abstract boolean hasGroupNotice();

    public abstract boolean hasGroupKeyword();

    public abstract boolean hasRemindAtMe();

    public abstract boolean hasFollow();

    public abstract boolean audioHadPlayed();

    public abstract String getLastMsgSummary(Context context);

    public abstract long clearUnReadCount();

    //会话被点击时执行
    public abstract void onItemClick(Context context);

    /**
     * Does nothing by default; ChatConversation overrides it to merge newer data.
     */
    public void update(Conversation other) {

    }

    public KKConversation getConversation() {
        return conversation;
    }

    @Override
    public int compareTo(Object object) {
        // Anything other than a Conversation is rejected with ClassCastException before the
        // comparison.
        if (!(object instanceof Conversation)) {
            throw new ClassCastException();
        }
        Conversation aTemp = (Conversation) object;
        return conversation.compareTo(aTemp.conversation);
    }
}
