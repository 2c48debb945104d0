/*
 * Backs a drag-to-reorder screen for portal entries, with one head row above the draggable section
 * and another above the fixed section. setItems builds that list. The ItemTouchHelper attached in
 * onAttachedToRecyclerView moves rows only when startDrag is called, and it refuses any target
 * whose entity cannot be dragged. Moves swap entries in getData directly, so getDraggableItems and
 * getFixedItems, which re-scan the data, report the current order. An optional DragListener hears
 * when a row is selected, each move, and the end of a drag.
 */
package app.portal.sort;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.BaseViewHolder;
import com.torlaren.library.adapter.base.MultipleItemRvAdapter;
import com.zallavo.im.model.zenravik.carditem.DragItemEntity;
import com.zallavo.im.model.zenravik.carditem.PortalSortHead;
import com.zallavo.im.model.zenravik.carditem.PortalSortItem;

import app.portal.provider.PortalHideHeadProvider;
import app.portal.provider.PortalShowHeadProvider;
import app.portal.provider.PortalAddProvider;
import app.portal.provider.PortalRemoveProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PortalSortAdapter extends MultipleItemRvAdapter<DragItemEntity, BaseViewHolder> {

    /**
     * setItems replaces these fields with the lists it is given, so the getters below then clear
     * and refill the caller's own lists.
     */
    public List<DragItemEntity> draggableItems = new ArrayList<>();
    public List<DragItemEntity> fixedItems = new ArrayList<>();

    public List<DragItemEntity> getFixedItems() {
        fixedItems.clear();
        // Only PortalSortItem entries count, so the head rows are left out of both lists.
        for (DragItemEntity data : getData()) {
            if (data instanceof PortalSortItem && !((PortalSortItem) data).canDrag()) {
                fixedItems.add(data);
            }
        }
        return fixedItems;
    }

    public List<DragItemEntity> getDraggableItems() {
        draggableItems.clear();
        for (DragItemEntity data : getData()) {
            if (data instanceof PortalSortItem && ((PortalSortItem) data).canDrag()) {
                draggableItems.add(data);
            }
        }
        return draggableItems;
    }

    @Override
    public int getViewType(DragItemEntity entity) {
        return entity.getItemType();
    }

    public PortalSortAdapter() {
        super(null);
        finishInitialize();
    }

    public static int headerActiveType = 1;
    public static int headerInactiveType = 2;
    public static int spareTypeA = 3;
    public static int spareTypeB = 4;

    /**
     * Converts a RecyclerView position into an index into getData by subtracting the header views
     * added to the adapter; for example, adapter position 3 with one header view gives 2.
     */
    public int getViewHolderPosition(RecyclerView.ViewHolder viewHolder) {
        return viewHolder.getAdapterPosition() - getHeaderLayoutCount();
    }

    public interface DragListener {
        void onItemSelected(RecyclerView.ViewHolder viewHolder, int pos);

        void onItemCleared(RecyclerView.ViewHolder viewHolder, int pos);

        void onItemMoved(RecyclerView.ViewHolder lastViewHolder, int lastPos,
                         RecyclerView.ViewHolder currentViewHolder, int currentPos);
    }

    public DragListener listener;

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new PortalShowHeadProvider());
        mProviderDelegate.registerProvider(new PortalHideHeadProvider());
        mProviderDelegate.registerProvider(new PortalRemoveProvider(this));
        mProviderDelegate.registerProvider(new PortalAddProvider(this));
    }

    /**
     * Resulting order, for example with two draggable items and one fixed item: active head,
     * drag1, drag2, inactive head, fixed1, at positions 0 to 4.
     */
    public void setItems(List<DragItemEntity> dragItems, List<DragItemEntity> fixedItems) {
        this.draggableItems = dragItems;
        this.fixedItems = fixedItems;
        List<DragItemEntity> list = new ArrayList<>();
        list.add(new PortalSortHead(headerActiveType));
        list.addAll(draggableItems);
        list.add(new PortalSortHead(headerInactiveType));
        list.addAll(this.fixedItems);
        setNewData(list);
        notifyDataSetChanged();
    }

    /**
     * This is the only way to start a drag, because long-press dragging is turned off in the
     * callback. Call it only after the adapter is attached, so the helper has a RecyclerView.
     */
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        touchHelper.attachToRecyclerView(recyclerView);
        // Any long-click listener set earlier is removed once the adapter is attached.
        setOnItemLongClickListener(null);
    }

    public ItemTouchHelper touchHelper = new ItemTouchHelper(
            new ItemTouchHelper.Callback() {
                @Override
                public boolean isLongPressDragEnabled() {
                    return false;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                }

                @Override
                public int getMovementFlags(RecyclerView recyclerView,
                                            RecyclerView.ViewHolder viewHolder) {
                    // Grid layouts can move items in four directions and lists only up and down.
                    // The swipe flags are 0, so the helper never swipes and onSwiped is not
                    // reached.
                    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                                ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                        return makeMovementFlags(dragFlags, 0);
                    } else {
                        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                        return makeMovementFlags(dragFlags, 0);
                    }
                }

                @Override
                public boolean onMove(RecyclerView recyclerView
                        , RecyclerView.ViewHolder source
                        , RecyclerView.ViewHolder target) {
                    final int fromPosition = source.getAdapterPosition();
                    final int toPosition = target.getAdapterPosition();
                    // The target row decides. Dropping onto a head or a fixed item returns false,
                    // so the dragged row does not move onto that position.
                    final DragItemEntity item = getItem(toPosition);

                    if (item != null) {
                        if (!item.canDrag()) return false;
                        else {
                            // Adjacent swaps shift the run between the two positions by one. For
                            // example, a move from 2 to 5 swaps 2-3, 3-4 and 4-5, leaving the
                            // dragged item at 5 and moving the items from 3 to 5 up to 2 to 4.
                            if (fromPosition < toPosition) {
                                for (int i = fromPosition; i < toPosition; i++) {
                                    Collections.swap(getData(), i, i + 1);
                                }
                            } else {
                                for (int i = fromPosition; i > toPosition; i--) {
                                    Collections.swap(getData(), i, i - 1);
                                }
                            }
                        }
                        // The notification comes after the data swap so the animation matches
                        // getData. The listener gets the raw adapter positions, not the
                        // header-adjusted ones.
                        notifyItemMoved(fromPosition, toPosition);
                        if (listener != null)
                            listener.onItemMoved(source, fromPosition, target, toPosition);
                        return true;
                    } else return false;
                }

                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                    // ItemTouchHelper passes a null holder here when a drag ends, which is why the
                    // null check is needed.
                    if (listener != null && viewHolder != null)
                        listener.onItemSelected(viewHolder, getViewHolderPosition(viewHolder));
                    super.onSelectedChanged(viewHolder, actionState);

                }

                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // clearView runs once the interaction finishes, so onItemCleared marks the end
                    // of each drag.
                    if (listener != null && viewHolder != null)
                        listener.onItemCleared(viewHolder, getViewHolderPosition(viewHolder));
                    super.clearView(recyclerView, viewHolder);
                }
            }
    );
}
