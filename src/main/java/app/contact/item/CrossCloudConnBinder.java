/*
 * Binds a cross-cloud connection row with its connection name and the count of shared users.
 */
package app.contact.item;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.model.crosscloud.CrossCloudConnItemEntity;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;

import app.contact.adapter.ContactItemDelegate;

public class CrossCloudConnBinder implements ContactItemDelegate {
    public int viewType;

    public CrossCloudConnBinder(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemType() {
        return viewType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_contact_cross_cloud_connection;
    }

    @Override
    public void bindItem(ItemViewTagRHolder holder, ContactItemEntity contactItemEntity, BaseQuickAdapter adapter) {
        // Other entity types leave whatever text the views already hold.
        if (contactItemEntity instanceof CrossCloudConnItemEntity) {
            CrossCloudConnItemEntity item = (CrossCloudConnItemEntity) contactItemEntity;
            holder.setText(R.id.tv_name, item.getMConnectionName());
            // The share count is wrapped in parentheses, so 5 shows as "(5)".
            holder.setText(R.id.tv_number, "(" + item.getMShareUserNum() + ")");
        }
    }
}
