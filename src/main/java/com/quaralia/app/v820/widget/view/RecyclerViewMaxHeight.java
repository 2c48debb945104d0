package com.quaralia.app.v820.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that grows with its rows up to a maximum height (none until setMaxHeight).
 */
public class RecyclerViewMaxHeight extends RecyclerView {

    private int maxHeight;

    public RecyclerViewMaxHeight(Context context) {
        super(context);
    }

    public RecyclerViewMaxHeight(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (maxHeight > 0) {
            int limit = maxHeight;
            if (View.MeasureSpec.getMode(heightSpec) != View.MeasureSpec.UNSPECIFIED) {
                limit = Math.min(limit, View.MeasureSpec.getSize(heightSpec));
            }
            heightSpec = View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
