package com.zallavo.im.view.zenravik;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.BaseQuickAdapter;
import com.zallavo.im.model.zenravik.actionitem.UIBaseActionItem;

/**
 * The list of portal cards. Each card is a run of rows (UIBaseActionItem); the first row of a card
 * (showTopCircle) gets a gap above it, so the page background shows between cards as a "hole".
 */
public class HoleRecyclerView extends RecyclerView {

    public static final int CARD_GAP_DP = 10;

    public HoleRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public HoleRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        final int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CARD_GAP_DP,
                context.getResources().getDisplayMetrics());
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull State state) {
                Object item = itemAt(parent, parent.getChildAdapterPosition(view));
                if (item instanceof UIBaseActionItem && ((UIBaseActionItem) item).isShowTopCircle()) {
                    outRect.top = gap;
                }
            }
        });
    }

    private static Object itemAt(RecyclerView parent, int position) {
        if (position == NO_POSITION || !(parent.getAdapter() instanceof BaseQuickAdapter)) {
            return null;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) parent.getAdapter();
        // the portal list has no header rows, so adapter positions index its data (the footer
        // lies past the end)
        if (position >= adapter.getData().size()) {
            return null;
        }
        return adapter.getData().get(position);
    }
}
