/*
 * Drives the drag-to-reorder list of home menu entries. convert draws each row with a drag handle,
 * and touching a draggable row's handle starts a drag on the ItemTouchHelper. That helper is
 * attached to the RecyclerView in onAttachedToRecyclerView and reorders the adapter's data list in
 * onMove. Rows whose action has no fragment are kept out of position 0. The optional
 * MenuSortListener hears about each accepted move and about each attempt to put such a row first.
 */
package app.home.menu2;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.torlaren.library.adapter.base.BaseViewHolder;
import com.quaralia.ccim.R;
import com.zallavo.im.ui.home.model.MenuSortItem;

import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class MenuSortAdapter extends BaseQuickAdapter<MenuSortItem, BaseViewHolder> {
    /**
     * Created with the adapter, but it acts only after onAttachedToRecyclerView attaches it.
     * Long-press drag is off, so drags begin only from the handle listener in convert.
     */
    @NotNull
    public final ItemTouchHelper touchHelper = new ItemTouchHelper(
            new ItemTouchHelper.Callback() {
                @Override
                public int getMovementFlags(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder) {
                    Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                    Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                    if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                        // 可以上下左右移动
                        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
                    }
                    // 只支持上下移动
                    return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                }

                @Override
                public boolean onMove(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder, @NotNull RecyclerView.ViewHolder target) {
                    Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
                    Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
                    Intrinsics.checkNotNullParameter(target, "target");
                    int fromPosition = viewHolder.getAdapterPosition();
                    int toPosition = target.getAdapterPosition();
                    // A move is accepted only when the row being passed over can itself be
                    // dragged. Otherwise false leaves both rows where they are.
                    MenuSortItem targetItem = getItem(toPosition);
                    if (targetItem != null && targetItem.canDrag()) {
                        if (fromPosition < toPosition) {
                            // 从上往下, 没有页面的菜单不能被挤到首位
                            if (fromPosition == 0 && getData().get(1).getHomeMenuAction().getFragment() == null) {
                                MenuSortListener listener = getListener();
                                if (listener != null) {
                                    listener.onFixedItemMoved(getData().get(1).getHomeMenuAction().getTitle());
                                }
                                return false;
                            }
                            int i = fromPosition;

                            // Moves the dragged row down one step at a time. For example, going
                            // from 0 to 2 runs swap(0,1) and then swap(1,2), which shifts the rows
                            // in between up by one.
                            while (i < toPosition) {
                                Collections.swap(getData(), i, i + 1);
                                ++i;
                            }
                        } else {
                            // 从下往上, 没有页面的菜单不能移到首位
                            if (toPosition == 0 && getData().get(fromPosition).getHomeMenuAction().getFragment() == null) {
                                MenuSortListener listener = getListener();
                                if (listener != null) {
                                    listener.onFixedItemMoved(getData().get(fromPosition).getHomeMenuAction().getTitle());
                                }
                                // Instead of rejecting the move, the target is clamped to 1 so the
                                // row lands just below the first row. When fromPosition is already
                                // 1, no swaps run, but the move is still reported and true is
                                // returned.
                                toPosition = 1;
                            }

                            // Walks the row up from fromPosition to toPosition. For example, going
                            // from 4 to 1 gives start 2, then swaps (4,3), (3,2) and (2,1),
                            // stopping once j reaches start.
                            int start = toPosition + 1;
                            if (start <= fromPosition) {
                                int j = fromPosition;

                                while (true) {
                                    Collections.swap(getData(), j, j - 1);
                                    if (j == start) {
                                        break;
                                    }

                                    --j;
                                }
                            }
                        }

                        // Runs after the data list is already reordered and uses the possibly
                        // clamped toPosition, so the animation matches the data.
                        notifyItemMoved(fromPosition, toPosition);
                        MenuSortListener listener1 = getListener();
                        if (listener1 != null) {
                            listener1.onMenuSortChanged();
                        }
                        return true;
                    } else {
                        return false;
                    }
                }

                @Override
                public void onSwiped(@NotNull RecyclerView.ViewHolder viewHolder, int direction) {
                    Intrinsics.checkNotNullParameter(viewHolder, "p0");
                }

                @Override
                public boolean isLongPressDragEnabled() {
                    return false;
                }
            }
    );


    /**
     * Optional: every use is null-checked, so a null listener just means no callbacks.
     */
    @Nullable
    public MenuSortListener listener;
    public MenuSortAdapter(@NotNull List<MenuSortItem> menuSorts) {
        super(R.layout.item_home_menu_sort, menuSorts);
        Intrinsics.checkNotNullParameter(menuSorts, "menuSorts");
    }

    @Override
    public void convert(@NotNull final BaseViewHolder viewHolder, @Nullable final MenuSortItem item) {
        Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
        if (item != null) {
            viewHolder.setText(R.id.txtTitle, item.getHomeMenuAction().getTitle());
            final ImageView dragView = (ImageView) viewHolder.getView(R.id.imgDrag);
            if (item.canDrag()) {
                dragView.setImageResource(R.drawable.ic_menu_drag_flag);
            } else {
                dragView.setImageResource(R.drawable.ic_drag_flag_fix);
            }
            // The note line shows only for rows whose action has no fragment, which are the same
            // rows kept out of first place.
            viewHolder.setGone(R.id.txtNote, item.getHomeMenuAction().getFragment() == null);
            // Consumes every touch on the handle and calls startDrag on each event while the row
            // is draggable. On a fixed row the handle swallows touches without starting a drag.
            dragView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent event) {
                    if (item.canDrag()) {
                        MenuSortAdapter.this.getItemTouchHelper().startDrag(viewHolder);
                    }
                    return true;
                }
            });
        }
    }

    @NotNull
    public final ItemTouchHelper getItemTouchHelper() {
        return this.touchHelper;
    }

    @Nullable
    public final MenuSortListener getListener() {
        return this.listener;
    }

    public final void setListener(@Nullable MenuSortListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(@NotNull RecyclerView recyclerView) {
        Intrinsics.checkNotNullParameter(recyclerView, "recyclerView");
        super.onAttachedToRecyclerView(recyclerView);
        // Without this call the helper is bound to no list, and touches on the drag handles move
        // nothing.
        this.touchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * onMenuSortChanged follows each accepted move. onFixedItemMoved receives the title of the
     * fragment-less row that was blocked from, or clamped away from, position 0.
     */
    public interface MenuSortListener {
        void onMenuSortChanged();

        void onFixedItemMoved(@Nullable String title);
    }
}
