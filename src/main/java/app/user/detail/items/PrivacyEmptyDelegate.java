/*
 * Placeholder row for the privacy list. It has fixed item type 122 and the view_privacy_empty
 * layout, and binds nothing from the entity.
 */
package app.user.detail.items;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;

import app.contact.adapter.ContactItemDelegate;

public class PrivacyEmptyDelegate implements ContactItemDelegate {
    @Override
    public int getLayoutRes() {
        return R.layout.view_privacy_empty;
    }

    @Override
    public void bindItem(ItemViewTagRHolder item, ContactItemEntity data, BaseQuickAdapter adapter) {

    }

    @Override
    public int getItemType() {
        // This fixed type differs from the 100, 101 and 111 of the other privacy delegates.
        return 122;
    }
}
