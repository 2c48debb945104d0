/*
 * Writes the item's name into the name text view, sharing its layout with ContactTipItem but
 * reporting a different view type.
 */
package app.chat.binding;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;

import app.chat.data.TreeItem;

public class ContactTipAltItem extends ChooseItemBase {
    @Override
    public void bind(RecyclerView.Adapter adapter, ItemViewTagRHolder helper, TreeItem item, boolean isNeedCheckbox) {
        // The name is read through TreeItem directly, so any TreeItem works here without a cast.
        helper.setText(R.id.tv_name, item.getName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_contact_tip;
    }

    @Override
    public int getItemType() {
        return 10007;
    }
}
