/*
 * Lists contact rows through delegates from a DelegateRegistry and lets draggable rows be
 * reordered by long press. The constructor builds an ItemTouchHelper whose callback moves items in
 * the data list and reports selection, moves and release to an optional DragListener.
 * onAttachedToRecyclerView attaches the helper and makes sure the long-click wrapper is installed.
 * convert tags each row view with its holder, and the wrapper reads that tag back to start the
 * drag.
 */
package app.contact.drag;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.BaseMultiItemQuickAdapter;
import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.quaralia.ccim.R;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;

import app.contact.adapter.ContactItemDelegate;

import java.util.Collections;
import java.util.List;

public class ContactDragAdapter extends BaseMultiItemQuickAdapter<ContactItemEntity, ItemViewTagRHolder> {
    public ItemTouchHelper touchHelper;
    public DragListener listener;
    public DelegateRegistry registry;


    public ContactDragAdapter(List<ContactItemEntity> data, DelegateRegistry registry) {
        super(data);
        this.registry = registry;
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Release is reported with the data index, that is, the adapter position minus the
                // header rows.
                if (listener != null&&viewHolder!=null) {
                    listener.onItemCleared(viewHolder, getViewHolderPosition(viewHolder));
                }
                super.clearView(recyclerView, viewHolder);
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Built-in long-press dragging is off, so drags start only from the long-click
                // wrapper below.
                return false;
            }

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Grid layouts allow dragging in four directions and other layouts only up and
                // down. The swipe flags are 0, so rows cannot be swiped.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
                } else {
                    return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                }
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                // Adapter positions count header rows and data indices do not. The swaps use
                // indices and the notify call uses positions.
                int fromIndex = getViewHolderPosition(viewHolder);
                int toIndex = getViewHolderPosition(target);
                ContactItemEntity item = getItem(toIndex);
                // A move happens only onto a target that is itself draggable, so rows that cannot
                // be dragged stay in place.
                if (item==null||!item.canDrag()) {
                    return false;
                }
                // Adjacent swaps shift the dragged item one step at a time. Moving from index 1 to
                // 4 swaps 1-2, 2-3 and 3-4, leaving the item at 4 and shifting the rows between it
                // up by one.
                if (fromIndex < toIndex) {
                    for (int i = fromIndex; i < toIndex; i++) {
                        Collections.swap(getData(), i, i + 1);
                    }
                } else {
                    for (int i = fromIndex; i > toIndex; i--) {
                        Collections.swap(getData(), i, i - 1);
                    }
                }
                notifyItemMoved(fromPosition, toPosition);
                if (listener != null) {
                    listener.onItemMoved(viewHolder, fromPosition, target, toPosition);
                }
                return true;
            }

            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                if (listener != null&&viewHolder!=null) {
                    listener.onItemSelected(viewHolder, getViewHolderPosition(viewHolder));
                }
                super.onSelectedChanged(viewHolder, actionState);
            }
        });
        for (ContactItemDelegate itemType : registry.getTypes()) {
            addItemType(itemType.getItemType(), itemType.getLayoutRes());
        }
    }

    @Override
    public void convert(ItemViewTagRHolder helper, ContactItemEntity item) {
        // Types missing from the registry are left unbound instead of failing.
        ContactItemDelegate type = registry.findType(item.getItemType());
        if (type != null) {
            type.bindItem(helper, item, this);
        }
        // The holder is stored on its own row view so the long-click wrapper can find it and pass
        // it to startDrag.
        helper.getConvertView().setTag(R.id.bqa_viewholder_support, helper);
    }

    public void setListener(DragListener listener) {
        this.listener = listener;
    }

    public int getViewHolderPosition(RecyclerView.ViewHolder viewHolder) {
        // For example, with one header, adapter position 3 is data index 2.
        return viewHolder.getAdapterPosition() - getHeaderLayoutCount();
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        touchHelper.attachToRecyclerView(recyclerView);
        // With no long-click listener there would be no wrapper and no row could be dragged, so a
        // null listener is wrapped.
        if (getOnItemLongClickListener() == null) {
            setOnItemLongClickListener(null);
        }
    }


    // Long press starts a drag on draggable items and is passed to the given listener otherwise
    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // The long click is always consumed by returning true, even when no listener was
                // given.
                ContactItemEntity item = getItem(position);
                if (item.canDrag()) {
                    touchHelper.startDrag(((RecyclerView.ViewHolder) view.getTag(R.id.bqa_viewholder_support)));
                } else if (listener != null) {
                    listener.onItemLongClick(adapter, view, position);
                }
                return true;
            }
        });
    }

    /**
     * Selection and release callbacks receive data indices, but move callbacks receive adapter
     * positions.
     */
    public interface DragListener {
        void onItemSelected(RecyclerView.ViewHolder viewHolder, int position);

        void onItemCleared(RecyclerView.ViewHolder viewHolder, int position);

        void onItemMoved(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);
    }
}
