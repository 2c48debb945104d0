/*
 * Binds a corporation heading row that sets its name and passes false to setGone for the bottom
 * divider, sharing its layout with MainCorpItem but reporting its own view type.
 */
package app.chat.binding;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;

import app.chat.data.TreeItem;

import org.jetbrains.annotations.NotNull;

public final class MainCorpAltItem extends ChooseItemBase {
    @Override
    public void bind(@NotNull RecyclerView.Adapter<?> adapter, @NotNull ItemViewTagRHolder helper, @NotNull TreeItem item, boolean isNeedCheckbox) {
        helper.setText(R.id.item_name, item.getName());
        // The divider call uses a constant, so unlike MainEnterItem it does not depend on
        // neighbouring rows.
        helper.setGone(R.id.bottomLine, false);
    }

    @Override
    public int getItemType() {
        return 10002;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_choose_main_corp;
    }
}
