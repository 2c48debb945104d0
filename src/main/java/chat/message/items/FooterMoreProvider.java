/*
 * Binds the expand/collapse row, where the CheckItem's checked flag picks both the label and the
 * icon rotation. The flag is only read here, not changed.
 */
package chat.message.items;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;

import ui.userstatus.action.ActionButtonAdapter;
import ui.userstatus.action.BaseActionItem;
import ui.userstatus.action.CheckItem;

public class FooterMoreProvider extends MessageItemProvider {
    public FooterMoreProvider(ActionButtonAdapter chatContext) {
        super(chatContext);
    }

    @Override
    public void convert(HandsomeViewHolder helper, BaseActionItem item, int position) {
        super.convert(helper, item, position);
        CheckItem checkItem = (CheckItem) item;
        // A checked item shows the collapse label with the icon turned 180 degrees, and an
        // unchecked item shows the expand label at 0 degrees. Both values are set on every bind so
        // a reused holder never keeps the previous row's state.
        helper.setText(R.id.tvExpand, checkItem.isChecked() ? R.string.kk_collapse_more : R.string.kk_expand_detail);
        helper.getView(R.id.itvIcon).setRotation(checkItem.isChecked() ? 180 : 0);
    }

    @Override
    public int viewType() {
        return 4;
    }

    @Override
    public int layout() {
        return R.layout.kk_layout_footer_more;
    }
}
