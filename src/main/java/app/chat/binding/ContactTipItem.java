/*
 * Binds a tip row by writing a DataItem's name into the name text view, using the same layout as
 * ContactTipAltItem but a different view type.
 */
package app.chat.binding;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;

import app.chat.data.TreeItem;
import app.chat.data.DataItem;

public class ContactTipItem extends ChooseItemBase {

    @Override
    public void bind(RecyclerView.Adapter adapter, ItemViewTagRHolder helper, TreeItem item, boolean isNeedCheckbox) {
        // The cast requires the adapter to hand this binder only DataItem instances; any other
        // TreeItem throws ClassCastException here.
        DataItem dataItem = (DataItem) item;
        helper.setText(R.id.tv_name, dataItem.getName());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_contact_tip;
    }

    @Override
    public int getItemType() {
        return 10006;
    }
}
