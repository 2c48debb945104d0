/*
 * Hides the whole row when the tree item has children and shows it otherwise, using a fixed layout
 * and view type.
 */
package app.chat.binding;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;

import app.chat.data.TreeItem;

public class AtAllItem extends ChooseItemBase {
    @Override
    public void bind(RecyclerView.Adapter adapter, ItemViewTagRHolder helper, TreeItem item, boolean isNeedCheckbox) {
        // Visibility is set in both branches because a recycled row view keeps whatever state the
        // item it last showed left on it.
        if (item.hasChildren()) {
            helper.getConvertView().setVisibility(View.GONE);
        } else {
            helper.getConvertView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_choose_at_all;
    }

    @Override
    public int getItemType() {
        return 10011;
    }
}
