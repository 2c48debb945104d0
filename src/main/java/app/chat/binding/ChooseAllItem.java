/*
 * Binds a selectable row whose checkbox view mirrors the item's selected flag and whose whole row
 * is marked disabled while the item is expanded.
 */
package app.chat.binding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;

import app.chat.data.TreeItem;

public class ChooseAllItem extends ChooseItemBase {
    @Override
    public void bind(RecyclerView.Adapter adapter, ItemViewTagRHolder helper, TreeItem item, boolean isNeedCheckbox) {
        View view = helper.getView(R.id.checkbox);
        if (item.isSelected()) {
            view.setSelected(true);
        } else {
            view.setSelected(false);
        }
        // Enabled is the inverse of isExpanded and is reapplied on every bind, so a recycled row
        // does not keep another item's enabled state.
        helper.getConvertView().setEnabled(!item.isExpanded());

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_choose_all;
    }

    @Override
    public int getItemType() {
        return 10010;
    }
}
