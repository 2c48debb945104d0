/*
 * Preset entry with the shoot drawable and video title, tagged "video".
 */
package app.chat.plus.item;

import com.quaralia.ccim.R;

public class VideoActionItem extends ActionItem2 {
    public VideoActionItem() {
        super(R.drawable.kk_chat_plus_shoot,
                R.string.input_panel_video, "video");
    }
}
