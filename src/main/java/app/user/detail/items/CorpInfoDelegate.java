/*
 * Supplies the item_corp_info layout under the given item type. bindItem is empty, so these rows
 * show the layout as inflated, with nothing taken from the entity.
 */
package app.user.detail.items;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;

import app.contact.adapter.ContactItemDelegate;

/**
 * 名片详情基础信息
 */
public class CorpInfoDelegate implements ContactItemDelegate {
    /**
     * The creator supplies this item type, and getItemType returns it unchanged.
     */
    public int viewType;

    public CorpInfoDelegate(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemType() {
        return viewType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_corp_info;
    }

    @Override
    public void bindItem(ItemViewTagRHolder item, final ContactItemEntity data, BaseQuickAdapter adapter) {
    }
}
