package com.quaralia.app.v820.widget.contact;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.quaralia.app.v820.widget.view.RecyclerViewMaxHeight;

/**
 * RecyclerViewMaxHeight under the name the top-message popup uses, its cap taken from the layout's android:maxHeight.
 */
public class MaxHeightRecyclerView extends RecyclerViewMaxHeight {

    public MaxHeightRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxHeight});
        setMaxHeight(a.getDimensionPixelSize(0, 0));
        a.recycle();
    }
}
