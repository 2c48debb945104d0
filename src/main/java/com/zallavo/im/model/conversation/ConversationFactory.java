/*
 * Turns a KKConversation into a list entry. Every type, whether single, group or any other, is
 * wrapped in a ChatConversation. Any exception during construction is printed, and null is
 * returned instead.
 */
package com.zallavo.im.model.conversation;

import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.model.KKConversation;

public class ConversationFactory {

    public static Conversation getConversation(KKConversation conversation) {
        Conversation defaultConversation = null;
        try {
            boolean isChat = (conversation.getConvType() == EConvType.ECONV_TYPE_SINGLE)
                    || (conversation.getConvType() == EConvType.ECONV_TYPE_GROUP);
            if (isChat) {
                defaultConversation = new ChatConversation(conversation);
            } else {
                defaultConversation = new ChatConversation(conversation);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return defaultConversation;
    }
}
