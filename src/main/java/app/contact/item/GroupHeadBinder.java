/*
 * Binds a group section header. Whether the header text shows depends only on the entity's
 * showLetter flag.
 */
package app.contact.item;

import android.view.View;

import androidx.core.content.ContextCompat;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;

import app.common.AppGlobals;
import app.contact.adapter.ContactItemDelegate;

public class GroupHeadBinder implements ContactItemDelegate {
    public int viewType;

    public GroupHeadBinder(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemType() {
        return viewType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_group_member_head;
    }

    @Override
    public void bindItem(ItemViewTagRHolder holder, ContactItemEntity contactItemEntity, BaseQuickAdapter adapter) {
        // When shown, the entity's name is the header text and the head layout gets the default_bg
        // color from the application context.
        if (contactItemEntity.showLetter()) {
            holder.setText(R.id.item_head_name, contactItemEntity.getName());
            holder.getView(R.id.item_head_name).setVisibility(View.VISIBLE);
            holder.setBackgroundColor(R.id.head_layout, ContextCompat.getColor(AppGlobals.appContext,R.color.default_bg));
        }else{
            // Only the text view is hidden here; the head_layout background keeps whatever color
            // it already had.
            View v =holder.getView(R.id.item_head_name);
            v.setVisibility(View.GONE);
        }
    }
}
