/*
 * Preset entry with the conference drawable and title, tagged "Conference" like the video
 * conference entry.
 */
package app.chat.plus.item;

import com.quaralia.ccim.R;

public class ConferenceActionItem extends ActionItem2 {
    public ConferenceActionItem() {
        super(R.drawable.kk_chat_plus_conference,
                R.string.input_panel_conference, "Conference");
    }
}
