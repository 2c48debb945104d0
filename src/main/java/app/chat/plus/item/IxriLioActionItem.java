/*
 * Preset entry with the inform drawable, the input_panel_force title and the tag "force_call".
 */
package app.chat.plus.item;

import com.quaralia.ccim.R;

public class IxriLioActionItem extends ActionItem2 {
    public IxriLioActionItem() {
        super(R.drawable.kk_chat_plus_inform,
                R.string.input_panel_force, "force_call");
    }
}
