/*
 * Draws a WatermarkDrawable behind RecyclerView items and makes it move with the list. On the
 * first onDraw the decoration registers one scroll listener on that RecyclerView. Each scroll adds
 * dy to scrollOffset, and each draw sets the drawable's top to minus that offset, so the watermark
 * rows slide up as the content scrolls down.
 */
package app.watermark;

import android.content.Context;
import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

public final class ScrollWatermarkDecoration extends RecyclerView.ItemDecoration {
    /**
     * Running sum of vertical scroll deltas in pixels, starting at 0; only the listener and the
     * two setters change it.
     */
    public int scrollOffset;
    public WatermarkDrawable watermarkDrawable;
    public RecyclerView.OnScrollListener scrollListener;

    public final void attachScrollListener(RecyclerView parent) {
        // Guards against adding a second listener, since onDraw calls this on every frame.
        if (this.scrollListener == null) {
            RecyclerView.OnScrollListener listener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                    ScrollWatermarkDecoration.setScrollOffset(ScrollWatermarkDecoration.this, ScrollWatermarkDecoration.getScrollOffset(ScrollWatermarkDecoration.this) + dy);
                    ScrollWatermarkDecoration.this.updateScrollOffset(ScrollWatermarkDecoration.getScrollOffset(ScrollWatermarkDecoration.this));
                }
            };
            this.scrollListener = listener;
            if (listener != null) {
                parent.addOnScrollListener(listener);
            }
        }

    }

    public final void updateScrollOffset(int offset) {
        this.scrollOffset = offset;
    }

    public static final int getScrollOffset(ScrollWatermarkDecoration decoration) {
        return decoration.scrollOffset;
    }

    public static final void setScrollOffset(ScrollWatermarkDecoration decoration, int offset) {
        decoration.scrollOffset = offset;
    }

    @Override
    public void onDraw(@NotNull Canvas canvas, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        this.attachScrollListener(parent);
        // Only the top moves and the bottom stays at the view height. After scrolling 300px the
        // bounds run from -300 to the height, and the drawable skips the rows that fall above 0.
        this.watermarkDrawable.setBounds(0, -this.scrollOffset, parent.getMeasuredWidth(), parent.getMeasuredHeight());
        this.watermarkDrawable.draw(canvas);
    }

    public ScrollWatermarkDecoration(@NotNull Context mContext) {
        super();
        this.watermarkDrawable = app.watermark.WaterMarkHelper.INSTANCE.createTextWaterMark(mContext);
    }
}
