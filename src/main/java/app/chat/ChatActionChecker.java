package app.chat;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.IChatMsgDelegate;

import app.dialog2.DialogUtils;

/**
 * Decides whether a chat's plus-panel action may run: a frozen cross-cloud conversation takes no
 * new content (the server refuses it with the frozen codes), so the user is told instead.
 */
public final class ChatActionChecker {

    private ChatActionChecker() {}

    public static boolean canHandle(IChatMsgDelegate chat) {
        if (chat.isInFrozen()) {
            DialogUtils.showStatusToast(chat.getContext(), chat.getContext().getString(R.string.chat_tips_crosscloud_conversation_in_frozen), false);
            return false;
        }
        return true;
    }
}
