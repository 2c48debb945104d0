/*
 * Adds spacing pixels before every item along a LinearLayoutManager's axis, plus the same amount
 * after the last item, so the gaps between items and at both ends are equal.
 */
package app.notice.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

/**
 * 间距
 * @param spacing px
 */
public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    public ItemSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // The cast requires a LinearLayoutManager; another manager type throws ClassCastException,
        // and a null one fails on getOrientation.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        if (linearLayoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            // Example: with 3 items and spacing 8, items 0 and 1 get top 8 and item 2 gets top 8
            // and bottom 8.
            if (childAdapterPosition == linearLayoutManager.getItemCount() - 1) {
                outRect.bottom = this.spacing;
            }
            outRect.top = this.spacing;
        } else {
            int childAdapterPosition2 = parent.getChildAdapterPosition(view);
            if (childAdapterPosition2 == linearLayoutManager.getItemCount() - 1) {
                outRect.right = this.spacing;
            }
            outRect.left = this.spacing;
        }
    }
}
