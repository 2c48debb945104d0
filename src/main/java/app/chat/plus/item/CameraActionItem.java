/*
 * Preset entry using the camera drawable, the input_panel_take title and the tag "capture_image".
 */
package app.chat.plus.item;

import com.quaralia.ccim.R;

public class CameraActionItem extends ActionItem2 {
    public CameraActionItem() {
        super(R.drawable.kk_chat_plus_camera,
                R.string.input_panel_take, "capture_image");
    }
}
