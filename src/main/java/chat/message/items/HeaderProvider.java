/*
 * Binds a message's header row. It shows the head text in bold, swapping one literal header for
 * the localized group-notice string, and sets the group-notice icon flag from the same text.
 */
package chat.message.items;

import android.widget.TextView;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;

import ui.userstatus.action.ActionButtonAdapter;
import ui.userstatus.action.BaseActionItem;
import ui.userstatus.action.HeadItem;

public class HeaderProvider extends MessageItemProvider {

    public HeaderProvider(ActionButtonAdapter chatContext) {
        super(chatContext);
    }

    @Override
    public void convert(HandsomeViewHolder helper, BaseActionItem item, int position) {
        super.convert(helper, item, position);
        String headItem = ((HeadItem) item).getHead().getText();
        // A case-insensitive match on the literal header shows R.string.group_notice in its place,
        // so the title follows the current locale. Any other text is shown unchanged.
        if ("群公告".equalsIgnoreCase(headItem))
            helper.setText(R.id.tvHeaderText, mContext.getString(R.string.group_notice));
        else
            helper.setText(R.id.tvHeaderText, headItem);
        ((TextView) helper.getView(R.id.tvHeaderText)).getPaint().setFakeBoldText(true);
        if (mContext != null) {
            // The icon flag compares the raw header text with "群公告" and with the localized group notice string.
            helper.setGone(R.id.img_group_notice, "群公告".equalsIgnoreCase(headItem)
                    || mContext.getString(R.string.group_notice).equalsIgnoreCase(headItem));
        }
    }

    @Override
    public int viewType() {
        return 1;
    }

    @Override
    public int layout() {
        return R.layout.item_message_button_header;
    }
}
