/*
 * Preset entry with the location drawable and title, tagged "location".
 */
package app.chat.plus.item;

import com.quaralia.ccim.R;

public class LocationActionItem extends ActionItem2 {
    public LocationActionItem() {
        super(R.drawable.kk_chat_plus_location,
                R.string.input_panel_location, "location");
    }
}
