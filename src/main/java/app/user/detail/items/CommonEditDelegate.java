/*
 * Binds an editable detail row. The label comes from the UserDetailItem, the value from the entity
 * name, and the right arrow is shown only when the item's modif flag is "1".
 */
package app.user.detail.items;

import android.text.TextUtils;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.model.common.UserDetailItem;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;

import app.contact.adapter.ContactItemDelegate;

/**
 * 名片详情基础信息
 */
public class CommonEditDelegate implements ContactItemDelegate {
    public int viewType;

    public CommonEditDelegate(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemType() {
        return viewType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_common_edit_view;
    }

    @Override
    public void bindItem(ItemViewTagRHolder item, final ContactItemEntity data, BaseQuickAdapter adapter) {
        // Entities that are not UserDetailItem leave the recycled row as it was.
        if (!(data instanceof UserDetailItem)) {
            return;
        }

        item.setText(R.id.tv_label, ((UserDetailItem) data).getLabel());
        item.setText(R.id.tv_value, data.getName());
        // TextUtils.equals accepts null, so a null modif value simply hides the arrow.
        item.setGone(R.id.iv_right, TextUtils.equals(((UserDetailItem) data).getModif(), "1"));

    }
}
