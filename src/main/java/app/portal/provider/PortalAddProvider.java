/*
 * Binds a sort-screen entry with its name, an add icon and no sort handle. Tapping the icon moves
 * the item from the host's fixed list to its draggable list and retypes it as spareTypeA, the type
 * PortalRemoveProvider serves. Both lists are then handed back to the host through setItems.
 */
package app.portal.provider;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.torlaren.library.adapter.base.BaseViewHolder;
import com.torlaren.library.adapter.base.provider.BaseItemProvider;
import com.quaralia.ccim.R;
import com.zallavo.im.model.zenravik.carditem.DragItemEntity;
import com.zallavo.im.model.zenravik.carditem.PortalSortItem;
import com.zallavo.view.TextViewFit;

import java.util.List;

import app.portal.sort.PortalSortAdapter;

public class PortalAddProvider extends BaseItemProvider<PortalSortItem, BaseViewHolder> {

    public final PortalSortAdapter sortHost;

    public PortalAddProvider(@NonNull PortalSortAdapter sortHost) {
        this.sortHost = sortHost;
    }

    @Override
    public int viewType() {
        return PortalSortAdapter.spareTypeB;
    }

    @Override
    public int layout() {
        return R.layout.item_work_portal_sort_item;
    }

    @Override
    public void convert(BaseViewHolder helper, PortalSortItem data, int position) {
        ImageView ivIcon = helper.getView(R.id.iv_icon);
        TextViewFit tvName = helper.getView(R.id.tv_name);

        tvName.setText(data.getName());
        helper.setImageResource(R.id.iv_icon, R.drawable.biz_nav_b_add);
        // iv_more is passed false here, while PortalRemoveProvider passes true and attaches the
        // drag handle to it.
        helper.setGone(R.id.iv_more, false);

        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<DragItemEntity> draggableItems = getHost(PortalAddProvider.this).getFixedItems();
                // Removal uses the list's equality check; if the item is not found, nothing is
                // removed, but it is still appended to the draggable list below.
                draggableItems.remove(data);
                List<DragItemEntity> iconItems = getHost(PortalAddProvider.this).getDraggableItems();
                // The type is changed before setItems is called, so the host receives the item
                // already retyped.
                data.setType(PortalSortAdapter.spareTypeA);
                iconItems.add(data);
                // The locals are named opposite to their source getters; the call still passes the
                // draggable list first and the fixed list second, as PortalRemoveProvider does.
                getHost(PortalAddProvider.this).setItems(iconItems, draggableItems);
            }
        });
    }

    @Override
    public void onClick(BaseViewHolder helper, PortalSortItem data, int position) {
    }

    @Override
    public boolean onLongClick(BaseViewHolder helper, PortalSortItem data, int position) {
        return false;
    }

    public static PortalSortAdapter getHost(PortalAddProvider base) {
        return base.sortHost;
    }
}
