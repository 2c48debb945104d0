package app.choose.command;

import androidx.annotation.NonNull;

import com.zallavo.sdk.wrapper.msg.model.KKConversation;

/**
 * Pairs a conversation with an int type tag and orders items by delegating to the wrapped
 * conversation's compareTo.
 */
public class ConversationItem implements Comparable {
    public KKConversation conversation;

    public static ConversationItem of(KKConversation conversation, int type) {
        ConversationItem conversationItem = new ConversationItem(conversation);
        conversationItem.setType(type);
        return conversationItem;
    }

    public ConversationItem(KKConversation conversation) {
        setConversation(conversation);
    }

    public KKConversation getConversation() {
        return conversation;
    }

    public int type;

    public int getType() {
        return type;
    }

    @Override
    public int compareTo(@NonNull Object o) {
        // The argument must be a ConversationItem; anything else throws ClassCastException.
        ConversationItem o1 = (ConversationItem) o;
        return conversation.compareTo(o1.conversation);

    }

    /**
     * The setters return this so that of() can chain them.
     */
    public ConversationItem setConversation(KKConversation conversation) {
        this.conversation = conversation;
        return this;
    }

    public ConversationItem setType(int type) {
        this.type = type;
        return this;
    }
}
