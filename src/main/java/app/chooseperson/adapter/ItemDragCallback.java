/*
 * Lets the user reorder a RecyclerView's rows by dragging. getMovementFlags allows a drag only
 * while items holds more than one entry and the holder's position falls inside the list. onMove
 * reorders the shared items list with adjacent swaps and then notifies the adapter. The dragged
 * row is tinted while it is selected and reset to backgroundColor by clearView. Positions taken
 * from the holders index straight into items, so items should be the list the adapter shows.
 */
package app.chooseperson.adapter;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public class ItemDragCallback<T> extends ItemTouchHelper.Callback {
    public List<T> items;
    public RecyclerView.Adapter adapter;
    public int backgroundColor;

    public ItemDragCallback(List<T> items, RecyclerView.Adapter adapter, @ColorInt int backgroundColor) {
        this.items = items;
        this.adapter = adapter;
        this.backgroundColor = backgroundColor;
    }

    public boolean isMovable(RecyclerView.ViewHolder viewHolder) {
        // A position at or past items.size() counts as not movable, so any adapter rows beyond the
        // end of the list stay fixed.
        return items.size() > 1 && viewHolder.getAdapterPosition() < items.size();
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setBackgroundColor(backgroundColor);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        //定义拖拽方向
        int dragFlags = 0;
        if (isMovable(viewHolder)) {
            // Grids may drag in all four directions, other layouts only vertically; swipe flags
            // are 0, so no swipe is enabled.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
        }
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        //长按拖拽是否可用
        return super.isLongPressDragEnabled();
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        //侧滑时的回调
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        //目的地超出列表时，若移动的是最后一个则不移动，否则移到最后一个
        if (toPosition >= items.size()) {
            // The source is already the last item, so a target past the end means no change.
            if (fromPosition == items.size() - 1) {
                return false;
            } else {
                // Example: with 5 items, a target at adapter position 5 becomes 4, the last item.
                toPosition = toPosition - 1;
            }
        }
        //逐个交换相邻元素，把元素从一个位置移动到另一个位置
        if (fromPosition < toPosition) {
            // Swapping neighbours one by one shifts every item in between by one place. Example:
            // moving 1 to 3 on [a,b,c,d] gives [a,c,d,b], which is the change notifyItemMoved
            // reports.
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        adapter.notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // 拖拽时改变Item的背景
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && isMovable(viewHolder)) {
            // Only movable rows in a non-idle state get this fixed highlight; clearView restores
            // backgroundColor when the drag ends.
            viewHolder.itemView.setBackgroundColor(Color.parseColor("#e0e0e0"));
        }
    }

}
