/*
 * Preset entry that starts with the unlock drawable; its "message_lock" tag makes ActionAdapter
 * render it from its checked state.
 */
package app.chat.plus.item;

import com.quaralia.ccim.R;

public class MessageLockActionItem extends ActionItem2 {
    public MessageLockActionItem() {
        super(R.drawable.kk_chat_plus_message_unlock, R.string.input_panel_message_lock, "message_lock");
    }
}
