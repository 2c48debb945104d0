/*
 * Preset video conference entry sharing the "Conference" tag, so the tag alone does not tell it
 * from the plain conference entry.
 */
package app.chat.plus.item;

import com.quaralia.ccim.R;

public class VideoConferenceActionItem extends ActionItem2 {
    public VideoConferenceActionItem() {
        super(R.drawable.kk_chat_plus_video_conference,
                R.string.input_panel_conference_video, "Conference");
    }
}
