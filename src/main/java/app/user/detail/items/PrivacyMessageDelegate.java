/*
 * Shows a privacy message line under fixed item type 111. For a PrivacyHeadItem it puts the entity
 * name into tv_msg.
 */
package app.user.detail.items;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.model.common.PrivacyHeadItem;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;

import app.contact.adapter.ContactItemDelegate;

public class PrivacyMessageDelegate implements ContactItemDelegate {
    @Override
    public int getLayoutRes() {
        return R.layout.view_privacy_message;
    }

    @Override
    public void bindItem(ItemViewTagRHolder item, ContactItemEntity data, BaseQuickAdapter adapter) {
        // Other entity types leave tv_msg as inflated or as last bound.
        if (!(data instanceof PrivacyHeadItem)) {
            return;
        }
        item.setText(R.id.tv_msg, data.getName());
    }

    @Override
    public int getItemType() {
        return 111;
    }
}
