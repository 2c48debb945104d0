/*
 * Binds the "more results" footer of an external contact search. A tap opens the detail search
 * limited to company users, carrying over the footer entity's data.
 */
package app.contact.item;

import android.view.View;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;
import com.zallavo.im.ui.search.SearchDetailActivity;

import app.calendar.search.model.SearchScope;
import app.contact.adapter.ContactItemDelegate;

public class SearchFootBinder implements ContactItemDelegate {
    public int viewType;

    public SearchFootBinder(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemType() {
        return viewType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_extcontact_search_foot;
    }

    @Override
    public void bindItem(ItemViewTagRHolder holder, final ContactItemEntity contactItemEntity, BaseQuickAdapter adapter) {
        holder.setText(R.id.add_more, R.string.more_corp_search_result);
        holder.setOnClickListener(R.id.add_more, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entity's id, sub text and name are passed as the search arguments, and
                // toString is called on the last two, so footer entities must have both set.
                SearchDetailActivity.startSearchWithLabel(v.getContext(), SearchScope.CORP_USER,
                        contactItemEntity.getId(), contactItemEntity.getSubText().toString(), contactItemEntity.getName().toString());
            }
        });
    }
}
