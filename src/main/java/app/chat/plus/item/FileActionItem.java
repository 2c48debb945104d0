/*
 * Preset entry with the file drawable and title, tagged "file".
 */
package app.chat.plus.item;

import com.quaralia.ccim.R;

public class FileActionItem extends ActionItem2 {
    public FileActionItem() {
        super(R.drawable.kk_chat_plus_file,
                R.string.input_panel_file, "file");
    }
}
