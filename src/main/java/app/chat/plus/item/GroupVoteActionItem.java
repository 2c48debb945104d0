/*
 * Preset entry with the group vote drawable and title, tagged "group_vote".
 */
package app.chat.plus.item;

import com.quaralia.ccim.R;

public class GroupVoteActionItem extends ActionItem2 {
    public GroupVoteActionItem() {
        super(R.drawable.kk_chat_plus_group_vote,
                R.string.input_panel_group_vote, "group_vote");
    }
}
