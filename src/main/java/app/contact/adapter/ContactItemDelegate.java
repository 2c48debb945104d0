/*
 * Contract for one contact row type: its view type, its layout, and how it fills a holder from an
 * item.
 */
package app.contact.adapter;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;

public interface ContactItemDelegate {
    void bindItem(ItemViewTagRHolder holder, ContactItemEntity item, BaseQuickAdapter adapter);

    int getItemType();

    int getLayoutRes();
}
