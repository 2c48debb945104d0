/*
 * Binds an entry row with a name, an icon loaded from a URI built from the item's row index, and a
 * bottom divider whose setting depends on the view type of the following row.
 */
package app.chat.binding;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.ccim.R;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;
import com.zallavo.view.avatar.AvatarImageView;

import app.chat.data.TreeItem;
import app.media3.ResourceUriUtil;

import org.jetbrains.annotations.NotNull;

public final class MainEnterItem extends ChooseItemBase {
    @Override
    public void bind(@NotNull RecyclerView.Adapter<?> adapter, @NotNull ItemViewTagRHolder helper, @NotNull TreeItem item, boolean isNeedCheckbox) {
        // view type of the following position, clamped to the item count
        int i = helper.getAdapterPosition() + 1;
        int itemCount = adapter.getItemCount();
        // The clamp lowers i only when the position plus one exceeds the count; for example, with
        // 3 items and position 3, i goes from 4 to 3.
        if (itemCount < i) {
            i = itemCount;
        }
        int type = adapter.getItemViewType(i);

        helper.setText(R.id.item_name, item.getName());
        ((AvatarImageView) helper.getView(R.id.item_icon)).setImageURI(ResourceUriUtil.getUri(item.getRowIndex()).toString());
        // True when the following row has this item's own type, such as two entry rows next to
        // each other; that result is what setGone receives for the divider.
        helper.setGone(R.id.bottomLine, type == item.getItemType());

    }

    @Override
    public int getItemType() {
        return 10005;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_choose_main_enter;
    }
}
