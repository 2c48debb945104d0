/*
 * Supplies the layout for URL-button rows under view type 6. Binding only tags the row with its
 * item through the base convert, and clicks reach the adapter through the inherited onClick.
 */
package chat.message.items;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;

import ui.userstatus.action.ActionButtonAdapter;
import ui.userstatus.action.BaseActionItem;

public class UrlButtonProvider extends MessageItemProvider {
    public UrlButtonProvider(ActionButtonAdapter chatContext) {
        super(chatContext);
    }

    @Override
    public void convert(HandsomeViewHolder helper, BaseActionItem item, int position) {
        super.convert(helper, item, position);

    }

    @Override
    public int viewType() {
        return 6;
    }

    @Override
    public int layout() {
        return R.layout.kk_layout_message_button_url;
    }
}
