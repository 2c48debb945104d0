/*
 * Binds a white-list setting row under fixed item type 101. The top and bottom lines follow the
 * item's flags, the label is the entity name, and the tv_white_list text comes from getVal.
 */
package app.user.detail.items;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.model.common.WhiteListSettingItem;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;

import app.contact.adapter.ContactItemDelegate;

public class WhiteListSettingDelegate implements ContactItemDelegate {
    @Override
    public int getLayoutRes() {
        return R.layout.item_white_list_setting;
    }

    @Override
    public void bindItem(ItemViewTagRHolder item, ContactItemEntity data, BaseQuickAdapter adapter) {
        if (!(data instanceof WhiteListSettingItem)) {
            return;
        }
        // Each of these fields is set on every bind of a WhiteListSettingItem. A recycled row
        // therefore shows none of another item's lines or text.
        WhiteListSettingItem whiteListSettingItem = (WhiteListSettingItem) data;
        item.setVisible(R.id.topLine, whiteListSettingItem.isTopLine());
        item.setVisible(R.id.bottom_line, whiteListSettingItem.isBottomLine());
        item.setText(R.id.tv_label, data.getName());
        item.setText(R.id.tv_white_list, whiteListSettingItem.getVal());
    }

    @Override
    public int getItemType() {
        return 101;
    }
}
