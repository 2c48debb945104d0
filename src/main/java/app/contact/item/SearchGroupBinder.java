/*
 * Binds a group row in search results, setting the group name and toggling a top spacer by
 * position.
 */
package app.contact.item;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.model.contact.ContactGroup;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;

import app.contact.adapter.ContactItemDelegate;

public class SearchGroupBinder implements ContactItemDelegate {
    public int viewType;

    public SearchGroupBinder(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemType() {
        return viewType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_extcontact_search_group;
    }

    @Override
    public void bindItem(ItemViewTagRHolder holder, ContactItemEntity contactItemEntity, BaseQuickAdapter adapter) {
        // Non-group entities keep the previous group_name text.
        if (contactItemEntity instanceof ContactGroup){
            holder.setText(R.id.group_name, contactItemEntity.getName());
        }
        // The flag depends on adapter position: false for the first row and true for every later
        // row.
        if (holder.getAdapterPosition() == 0){
            holder.setGone(R.id.top_view, false);
        } else{
            holder.setGone(R.id.top_view, true);
        }
    }
}
