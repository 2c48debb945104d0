/*
 * Binds a sort-screen entry with its name, a delete icon and a sort handle. Tapping the delete
 * icon moves the item from the host's draggable list to its fixed list and retypes it as
 * spareTypeB, so PortalAddProvider's type applies. Touching the handle asks the host to start
 * dragging this row when the item allows it.
 */
package app.portal.provider;

import android.view.MotionEvent;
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

public class PortalRemoveProvider extends BaseItemProvider<PortalSortItem, BaseViewHolder> {

    public final PortalSortAdapter sortHost;

    public PortalRemoveProvider(@NonNull PortalSortAdapter sortHost) {
        this.sortHost = sortHost;
    }

    @Override
    public int viewType() {
        return PortalSortAdapter.spareTypeA;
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
        ivIcon.setImageResource(R.drawable.biz_nav_b_delete);
        ivIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<DragItemEntity> draggableItems = getHost(PortalRemoveProvider.this).getDraggableItems();
                // Removal uses the list's equality check; if the item is not found, it is still
                // appended to the fixed list.
                draggableItems.remove(data);
                List<DragItemEntity> iconItems = getHost(PortalRemoveProvider.this).getFixedItems();
                // The type is changed before setItems is called, so the host receives the item
                // already retyped.
                data.setType(PortalSortAdapter.spareTypeB);
                iconItems.add(data);
                // The draggable list goes first and the fixed list second, the same order
                // PortalAddProvider uses.
                getHost(PortalRemoveProvider.this).setItems(draggableItems, iconItems);
            }
        });
        helper.setImageResource(R.id.iv_more, R.drawable.biz_nav_b_sort);
        helper.setGone(R.id.iv_more, true);
        // Touching the sort handle starts dragging the item.
        ((ImageView) helper.getView(R.id.iv_more)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch event on the handle, not only the first, calls startDrag while
                // canDrag is true.
                if (data.canDrag()) {
                    getHost(PortalRemoveProvider.this).startDrag(helper);
                }
                // Returning true consumes the touch even when dragging is not allowed, so the
                // handle's touches are not passed on.
                return true;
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

    public static PortalSortAdapter getHost(PortalRemoveProvider give) {
        return give.sortHost;
    }

}
