/*
 * Binds a corporation row with the same name and divider handling and the same layout as
 * MainCorpAltItem, differing only in the view type it reports.
 */
package app.chat.binding;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;

import app.chat.data.TreeItem;

import org.jetbrains.annotations.NotNull;

public final class MainCorpItem extends ChooseItemBase {
    @Override
    public void bind(@NotNull RecyclerView.Adapter<?> adapter, @NotNull ItemViewTagRHolder helper, @NotNull TreeItem item, boolean isNeedCheckbox) {
        helper.setText(R.id.item_name, item.getName());
        // A fixed false means the divider setting is the same at every position in the list.
        helper.setGone(R.id.bottomLine, false);
    }

    @Override
    public int getItemType() {
        return 10003;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_choose_main_corp;

    }
}
