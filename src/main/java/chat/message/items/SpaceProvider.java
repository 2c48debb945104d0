/*
 * Binds a spacer row whose height is the CounterItem's count, used directly as pixels.
 */
package chat.message.items;

import android.view.ViewGroup;
import android.widget.Space;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;

import ui.userstatus.action.ActionButtonAdapter;
import ui.userstatus.action.BaseActionItem;
import ui.userstatus.action.CounterItem;

public class SpaceProvider extends MessageItemProvider {
    public SpaceProvider(ActionButtonAdapter chatContext) {
        super(chatContext);
    }

    @Override
    public void convert(HandsomeViewHolder helper, BaseActionItem item, int position) {
        super.convert(helper, item, position);

        Space space = helper.getView(R.id.space);
        int count = ((CounterItem) item).getCount();
        ViewGroup.LayoutParams layoutParams = space.getLayoutParams();
        // If the Space has no layout params yet, new ones are made with wrap-content width. The
        // height is then set to count in either case, so a count of 0 collapses the row.
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, count);
        }
        layoutParams.height = count;
        space.setLayoutParams(layoutParams);
    }

    @Override
    public int viewType() {
        return 7;
    }

    @Override
    public int layout() {
        return R.layout.kk_layout_space;
    }
}
